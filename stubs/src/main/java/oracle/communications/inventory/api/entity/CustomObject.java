// Stand-in for the inventory server API: a custom object (VIM, data centre, zone, host, flavor, EMS, end point ...) with its relations to other custom objects, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;

public class CustomObject extends RootEntityBase<CustomObjectSpecification, CustomObjectCharacteristic>
        implements ConsumableResource, ConfigurationReferenceEnabled {
    private Assignment currentAssignment;
    private InventoryState adminState = InventoryState.INSTALLED;
    private List<CustomObjectCustomObjectRel> toCustomObjects = new ArrayList<>();
    private Set<CustomObjectCustomObjectRel> fromCustomObjects = new LinkedHashSet<>();

    public CustomObjectCharacteristic makeCharacteristicInstance() {
        return new CustomObjectCharacteristic();
    }

    public InventoryState getAdminState() {
        return adminState;
    }

    public void setAdminState(InventoryState adminState) {
        this.adminState = adminState;
    }

    /** The relations to this object's children. */
    public List<CustomObjectCustomObjectRel> getToCustomObjects() {
        return toCustomObjects;
    }

    /** The relations to this object's parents. */
    public Set<CustomObjectCustomObjectRel> getFromCustomObjects() {
        return fromCustomObjects;
    }

    public Assignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = currentAssignment;
    }
}
