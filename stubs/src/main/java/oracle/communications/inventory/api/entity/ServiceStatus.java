// Stand-in for the inventory server API: the admin state of a service, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum ServiceStatus {
    PENDING, IN_SERVICE, PENDING_DISCONNECT, DISCONNECTED, CANCELLED;

    public String getValue() {
        return name();
    }

    public String getValueAsString() {
        return name();
    }
}
