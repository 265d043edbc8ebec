// Stand-in for the inventory server API: the assignment of an IP address (e.g. to a device interface), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPAddressAssignment extends AssignmentBase<IPAddress> {
}
