// Stand-in for the inventory server API: a configuration item's reference to an IP subnet, written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPSubnetConfigurationReference extends ConfigurationReferenceBase<IPSubnet> {
    public IPSubnet getReferencedIPSubnet() {
        return getReferenced();
    }
}
