// Stand-in for the inventory server API: a characteristic of a network address domain, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class NetworkAddressDomainCharacteristic extends CharValueBase {
}
