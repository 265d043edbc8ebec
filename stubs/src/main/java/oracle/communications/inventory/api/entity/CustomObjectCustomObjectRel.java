// Stand-in for the inventory server API: the parent-child relation of two custom objects, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** Held by the parent in getToCustomObjects() and by the child in getFromCustomObjects(). */
public class CustomObjectCustomObjectRel extends PersistentBaseImpl {
    private CustomObject fromCustomObject;
    private CustomObject toCustomObject;

    public CustomObject getFromCustomObject() {
        return fromCustomObject;
    }

    public void setFromCustomObject(CustomObject fromCustomObject) {
        this.fromCustomObject = fromCustomObject;
    }

    public CustomObject getToCustomObject() {
        return toCustomObject;
    }

    public void setToCustomObject(CustomObject toCustomObject) {
        this.toCustomObject = toCustomObject;
    }
}
