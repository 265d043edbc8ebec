// Stand-in for the inventory server API: the state of a configuration version, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ConfigurationStatus {
    IN_PROGRESS, DESIGNED, ISSUED, COMPLETED, CANCELLED;

    public String getValue() {
        return name();
    }

    public String getValueAsString() {
        return name();
    }
}
