// Stand-in for the inventory server API: the admin state of an assignment, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public enum AssignmentState {
    PENDING_ASSIGN, ASSIGNED, PENDING_UNASSIGN, UNASSIGNED;

    public String getValue() {
        return name();
    }

    public String getValueAsString() {
        return name();
    }
}
