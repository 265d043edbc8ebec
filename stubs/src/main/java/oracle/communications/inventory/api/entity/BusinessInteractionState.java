// Stand-in for the inventory server API: the admin state of a business interaction (and of a configuration version), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum BusinessInteractionState {
    CREATED, IN_PROGRESS, COMPLETED, CANCELLED;

    public String getValue() {
        return name();
    }

    public String getValueAsString() {
        return name();
    }
}
