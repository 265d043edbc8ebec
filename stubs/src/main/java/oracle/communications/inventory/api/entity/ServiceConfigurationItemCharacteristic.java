// Stand-in for the inventory server API: a characteristic of a service configuration item, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class ServiceConfigurationItemCharacteristic extends CharValueBase {
}
