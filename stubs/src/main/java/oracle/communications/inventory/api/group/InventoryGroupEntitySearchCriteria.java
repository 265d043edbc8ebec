// Stand-in for the inventory server API: which entities of an inventory group a search returns, written from
// the cartridge's calls.
package oracle.communications.inventory.api.group;

import oracle.communications.inventory.api.entity.InventoryGroup;

public class InventoryGroupEntitySearchCriteria {
    private InventoryGroup inventoryGroup;
    private Class<?> entityClass;
    private long rangeFrom = -1;
    private long rangeTo = -1;

    InventoryGroup getInventoryGroup() {
        return inventoryGroup;
    }

    public void setInventoryGroup(InventoryGroup inventoryGroup) {
        this.inventoryGroup = inventoryGroup;
    }

    Class<?> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    /** Only the matching entities from position from (inclusive) to position to (exclusive). */
    public void setRange(long from, long to) {
        this.rangeFrom = from;
        this.rangeTo = to;
    }

    long getRangeFrom() {
        return rangeFrom;
    }

    long getRangeTo() {
        return rangeTo;
    }
}
