// Stand-in for the inventory server's cartridge deployment: loads the cartridge data (specifications, tags, which
// manager designs each service specification) into the in-memory inventory.
package oracle.communications.inventory.host;

public final class CartridgeLoader {
    private CartridgeLoader() {
    }

    /** Loads the cartridge data once. */
    public static synchronized void load() {
    }
}
