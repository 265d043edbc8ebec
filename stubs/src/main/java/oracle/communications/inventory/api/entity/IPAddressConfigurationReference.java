// Stand-in for the inventory server API: a configuration item's reference to an IPv4 address, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPAddressConfigurationReference extends ConfigurationReferenceBase<IPv4Address> {
}
