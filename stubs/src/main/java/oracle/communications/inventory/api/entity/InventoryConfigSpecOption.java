// Stand-in for the inventory server API: an option of a configuration item specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class InventoryConfigSpecOption extends PersistentBaseImpl {
}
