// Stand-in for the inventory server API: the assignment of an IP subnet, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPSubnetAssignment extends AssignmentBase<IPSubnet> {
}
