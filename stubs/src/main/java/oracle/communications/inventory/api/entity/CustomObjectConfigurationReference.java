// Stand-in for the inventory server API: a configuration item's reference to a custom object, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class CustomObjectConfigurationReference extends ConfigurationReferenceBase<CustomObject> {
    public CustomObject getReferencedCustomObject() {
        return getReferenced();
    }
}
