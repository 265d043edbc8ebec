// Stand-in for the inventory server API: a characteristic of a logical device, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class LogicalDeviceCharacteristic extends CharValueBase {
}
