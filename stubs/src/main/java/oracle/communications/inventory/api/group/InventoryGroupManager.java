// Stand-in for the inventory server API: reads the entities of an inventory group in the in-memory inventory,
// written from the cartridge's calls.
package oracle.communications.inventory.api.group;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.platform.persistence.Persistent;

public class InventoryGroupManager extends BaseInvManager {

    public InventoryGroupEntitySearchCriteria makeInventoryGroupEntitySearchCriteria() {
        return new InventoryGroupEntitySearchCriteria();
    }

    /** The group's entities of the criteria's class, within its range; a new list the caller may change. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findEntitiesForInventoryGroup(InventoryGroupEntitySearchCriteria criteria) {
        List<T> found = new ArrayList<>();
        if (criteria.getInventoryGroup() == null) {
            return found;
        }
        for (Persistent entity : criteria.getInventoryGroup().getEntities()) {
            if (criteria.getEntityClass() == null || criteria.getEntityClass().isInstance(entity)) {
                found.add((T) entity);
            }
        }
        if (criteria.getRangeFrom() >= 0) {
            int from = (int) Math.min(criteria.getRangeFrom(), found.size());
            int to = (int) Math.min(Math.max(criteria.getRangeTo(), from), found.size());
            found = new ArrayList<>(found.subList(from, to));
        }
        return found;
    }
}
