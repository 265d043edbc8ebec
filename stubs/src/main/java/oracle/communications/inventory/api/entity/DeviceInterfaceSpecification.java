// Stand-in for the inventory server API: a device interface specification, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class DeviceInterfaceSpecification extends Specification {
}
