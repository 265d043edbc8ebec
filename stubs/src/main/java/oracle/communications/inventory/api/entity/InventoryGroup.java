// Stand-in for the inventory server API: an inventory group (e.g. a serving area) and the entities in it, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class InventoryGroup extends PersistentBaseImpl {
    private List<Persistent> entities = new ArrayList<>();

    /** The entities in the group (e.g. the data-centre custom objects of a serving area). */
    public List<Persistent> getEntities() {
        return entities;
    }
}
