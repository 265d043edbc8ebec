// Stand-in for the inventory server API: a characteristic of an IP subnet, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPSubnetCharacteristic extends CharValueBase {
}
