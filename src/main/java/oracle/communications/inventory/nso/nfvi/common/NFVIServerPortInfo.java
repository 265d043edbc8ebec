package oracle.communications.inventory.nso.nfvi.common;

/**
 * One address of a server: a port as the VIM sees it, plus the address type (fixed or floating)
 * and the name of the network it is on.
 */
public class NFVIServerPortInfo extends NFVIPortInfo {

  private String type;
  private String networkName;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getNetworkName() {
    return networkName;
  }

  public void setNetworkName(String networkName) {
    this.networkName = networkName;
  }

  /**
   * Fills this address with the VIM's port found for it (matched by MAC address): the port's id,
   * name, network, subnet and raw map. The address and MAC address the server reported are kept;
   * the port's own are taken only where the server reported none.
   */
  public void populate(NFVIPortInfo port) {
    setId(port.getId());
    setName(port.getName());
    setNetworkId(port.getNetworkId());
    setSubnetId(port.getSubnetId());
    setRawResponse(port.getRawResponse());
    if (getIpAddress() == null) {
      setIpAddress(port.getIpAddress());
    }
    if (getMacAddress() == null) {
      setMacAddress(port.getMacAddress());
    }
  }

}
