// Stand-in for the inventory server API: makes, stores, relates and finds custom objects in the in-memory
// inventory, written from the cartridge's calls.
package oracle.communications.inventory.api.custom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectCustomObjectRel;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class CustomObjectManager extends BaseInvManager {

    public CustomObject makeCustomObject() {
        return new CustomObject();
    }

    public List<CustomObject> createCustomObjects(Collection<CustomObject> customObjects) {
        List<CustomObject> created = new ArrayList<>();
        for (CustomObject co : customObjects) {
            created.add(InventoryStore.save(co));
        }
        return created;
    }

    public List<CustomObject> updateCustomObjects(Collection<CustomObject> customObjects) {
        return createCustomObjects(customObjects);
    }

    /** Removes the objects and their relations to other custom objects. */
    public void deleteCustomObjects(Collection<CustomObject> customObjects) {
        for (CustomObject co : new ArrayList<>(customObjects)) {
            for (CustomObjectCustomObjectRel rel : co.getToCustomObjects()) {
                rel.getToCustomObject().getFromCustomObjects().remove(rel);
                InventoryStore.remove(rel);
            }
            for (CustomObjectCustomObjectRel rel : co.getFromCustomObjects()) {
                rel.getFromCustomObject().getToCustomObjects().remove(rel);
                InventoryStore.remove(rel);
            }
            co.getToCustomObjects().clear();
            co.getFromCustomObjects().clear();
            InventoryStore.remove(co);
        }
    }

    /** Makes each object a child of the parent and hands the parent back. */
    public CustomObject addCustomObjectsToCustomObject(CustomObject parent, Collection<CustomObject> children) {
        for (CustomObject child : children) {
            CustomObjectCustomObjectRel rel = new CustomObjectCustomObjectRel();
            rel.setFromCustomObject(parent);
            rel.setToCustomObject(child);
            parent.getToCustomObjects().add(rel);
            child.getFromCustomObjects().add(rel);
            InventoryStore.save(rel);
        }
        return parent;
    }

    public CustomObjectSearchCriteria makeCustomObjectSearchCriteria() {
        return new CustomObjectSearchCriteria();
    }

    /**
     * Every custom object held in memory is tested one by one, whereas the inventory server runs
     * the search as a database query.
     */
    public List<CustomObject> findCustomObjects(CustomObjectSearchCriteria criteria) {
        List<CustomObject> found = new ArrayList<>();
        for (CustomObject co : InventoryStore.all(CustomObject.class)) {
            if (criteria.matches(co)) {
                found.add(co);
            }
        }
        return found;
    }
}
