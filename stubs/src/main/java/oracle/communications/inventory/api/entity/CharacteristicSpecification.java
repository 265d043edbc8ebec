// Stand-in for the inventory server API: the specification of one characteristic (its name, how it is entered), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class CharacteristicSpecification extends PersistentBaseImpl {
    private ControlType controlType;
    private Class entityLinkClass;

    public ControlType getControlType() {
        return controlType;
    }

    /** The entity class a value links to, or null for a plain value. */
    public Class getEntityLinkClass() {
        return entityLinkClass;
    }
}
