// Stand-in for the inventory server API: an IPv4 address (address, address domain, parent subnet), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class IPv4Address extends IPAddress {
    private String address;
    private String ipAddressDomainName;
    private IPSubnet parentBlock;
    private String macAddress;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIpAddressDomainName() {
        return ipAddressDomainName;
    }

    public void setIpAddressDomainName(String ipAddressDomainName) {
        this.ipAddressDomainName = ipAddressDomainName;
    }

    /** The subnet the address belongs to. */
    public IPSubnet getParentBlock() {
        return parentBlock;
    }

    public void setParentBlock(IPSubnet parentBlock) {
        this.parentBlock = parentBlock;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
