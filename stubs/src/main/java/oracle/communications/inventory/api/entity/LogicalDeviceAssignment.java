// Stand-in for the inventory server API: the assignment of a logical device, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class LogicalDeviceAssignment extends AssignmentBase<LogicalDevice> {
}
