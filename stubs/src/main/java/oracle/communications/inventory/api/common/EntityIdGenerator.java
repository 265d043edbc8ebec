// Stand-in for the inventory server API: hands out entity ids, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class EntityIdGenerator {
    /** The entity's id; one that has none gets its oid as id (as InventoryStore.save would give it). */
    public String getId(Persistent entity) {
        if (entity.getId() == null && entity instanceof PersistentBaseImpl) {
            ((PersistentBaseImpl) entity).setId(String.valueOf(entity.getOid()));
        }
        return entity.getId();
    }
}
