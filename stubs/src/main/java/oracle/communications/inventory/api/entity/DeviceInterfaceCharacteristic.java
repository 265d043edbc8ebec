// Stand-in for the inventory server API: a characteristic of a device interface, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class DeviceInterfaceCharacteristic extends CharValueBase {
}
