// Stand-in for the inventory server API: an entity whose state moves through a life cycle, written from the cartridge's calls.
package oracle.communications.inventory.api;

/** Marker of life-cycle managed entities (no characteristic here is one). */
public interface LifeCycleManaged {
}
