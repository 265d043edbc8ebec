// Stand-in for the inventory server API: the base class of the inventory managers, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

public class BaseInvManager implements InventoryManager {
    /** Every write goes straight into InventoryStore, so there is nothing left to flush. */
    public void flushTransaction() {
    }
}
