// Stand-in for the inventory server API: the assignment of a (child) service on a configuration item of another service, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class ServiceAssignmentToService extends ServiceAssignment {
    /** The assigned service. */
    public Service getService() {
        return getResource();
    }
}
