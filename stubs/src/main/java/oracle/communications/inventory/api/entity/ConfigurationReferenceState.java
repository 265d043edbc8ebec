// Stand-in for the inventory server API: the admin state of a configuration reference, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ConfigurationReferenceState {
    PENDING_REFERENCE, REFERENCED, PENDING_UNREFERENCE, UNREFERENCED;

    public String getValue() {
        return name();
    }

    public String getValueAsString() {
        return name();
    }
}
