// Stand-in for the inventory server API: custom involvements between entities, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.entity.CustomInvolvementImpl;
import oracle.communications.inventory.api.entity.common.CustomInvolvement;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class AttachmentManager extends BaseInvManager {
    /** A new, not yet stored custom involvement. */
    public CustomInvolvement makeCustomInvolvement() throws InstantiationException, IllegalAccessException {
        return new CustomInvolvementImpl();
    }

    /** Stores the involvements and hands them back. */
    public Collection<CustomInvolvement> createCustomInvolvement(Collection<CustomInvolvement> involvements) {
        List<CustomInvolvement> created = new ArrayList<>();
        for (CustomInvolvement involvement : involvements) {
            created.add(InventoryStore.save(involvement));
        }
        return created;
    }

    public CustomInvolvementSearchCriteria makeCustomInvolvementSearchCriteria() {
        return new CustomInvolvementSearchCriteria();
    }

    /** The stored involvements from and to the criteria's entities (only those set count), as an ArrayList. */
    public List<CustomInvolvement> findCustomInvolvement(CustomInvolvementSearchCriteria criteria) {
        List<CustomInvolvement> found = new ArrayList<>();
        for (CustomInvolvement involvement : InventoryStore.all(CustomInvolvement.class)) {
            if (matches(criteria.getFromEntity(), involvement.getFromEntity())
                    && matches(criteria.getToEntity(), involvement.getToEntity())) {
                found.add(involvement);
            }
        }
        return found;
    }

    private static boolean matches(Persistent wanted, Persistent stored) {
        return wanted == null || stored != null && wanted.getOid() == stored.getOid();
    }

    public void deleteCustomInvolvement(Collection<CustomInvolvement> involvements) {
        for (CustomInvolvement involvement : involvements) {
            InventoryStore.remove(involvement);
        }
    }
}
