// Stand-in for the inventory server API: a characteristic of an IP address, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPAddressCharacteristic extends CharValueBase {
}
