// Stand-in for the inventory server API: the assignment of a service, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class ServiceAssignment extends AssignmentBase<Service> {
}
