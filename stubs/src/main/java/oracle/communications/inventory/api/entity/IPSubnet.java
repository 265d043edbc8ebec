// Stand-in for the inventory server API: an IP subnet (address range, prefix length, address domain, characteristics), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;

public class IPSubnet extends RootEntityBase<Specification, IPSubnetCharacteristic>
        implements ConsumableResource, ConfigurationReferenceEnabled {
    private AddressRange addressRange = new AddressRange();
    private int prefixLength;
    private NetworkAddressDomain ipAddressDomain;
    private IPSubnet parentSubnet;
    private IPSubnetAssignment currentAssignment;

    public IPSubnetCharacteristic makeCharacteristicInstance() {
        return new IPSubnetCharacteristic();
    }

    public AddressRange getAddressRange() {
        return addressRange;
    }

    public int getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    /** The first address of the range, e.g. 192.168.0.0. */
    public String getShortNotationStartAddress() {
        return addressRange.getLowerValue();
    }

    public NetworkAddressDomain getIpAddressDomain() {
        return ipAddressDomain;
    }

    public void setIpAddressDomain(NetworkAddressDomain ipAddressDomain) {
        this.ipAddressDomain = ipAddressDomain;
    }

    /** The network (block) this subnet was made in, or null for a network. */
    public IPSubnet getParentSubnet() {
        return parentSubnet;
    }

    public void setParentSubnet(IPSubnet parentSubnet) {
        this.parentSubnet = parentSubnet;
    }

    public IPSubnetAssignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = (IPSubnetAssignment) currentAssignment;
    }
}
