// Stand-in for the inventory server API: what every inventory manager offers, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

public interface InventoryManager {
    /** Writes what the manager has changed so far; the in-memory store has it already. */
    void flushTransaction();
}
