// Stand-in for the inventory server API: a logical device specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class LogicalDeviceSpecification extends Specification {
}
