// Stand-in for the inventory server API: a characteristic of a service, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class ServiceCharacteristic extends CharValueBase {
}
