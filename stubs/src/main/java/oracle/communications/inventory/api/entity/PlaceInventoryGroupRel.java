// Stand-in for the inventory server API: the relation of a place to an inventory group, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class PlaceInventoryGroupRel extends PersistentBaseImpl {
    private InventoryGroup inventoryGroup;

    public InventoryGroup getInventoryGroup() {
        return inventoryGroup;
    }

    public void setInventoryGroup(InventoryGroup inventoryGroup) {
        this.inventoryGroup = inventoryGroup;
    }
}
