// Stand-in for the platform persistence API: the plain base of every entity POJO (oid, id, name, description).
package oracle.communications.platform.persistence.impl;

import oracle.communications.platform.persistence.Persistent;

public class PersistentBaseImpl implements Persistent {
    private long oid = InventoryStore.nextOid();
    private String id;
    private String name;
    private String description;

    public long getOid() {
        return oid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntityId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayInfo() {
        return getClass().getSimpleName() + " " + id + (name == null ? "" : " " + name);
    }

    /** Stores an entity made for this one (a characteristic, an item) and hands it back. */
    public Persistent createEntity(Persistent entity) {
        return InventoryStore.save(entity);
    }

    @Override
    public String toString() {
        return getDisplayInfo();
    }
}
