/*
 * A mutable holder set field by field through setters with no validation; ports and the raw map
 * are stored and returned by reference, so a caller that changes the returned list or map changes
 * this object.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.util.List;
import java.util.Map;

/**
 * Describes one subnet of the VIM, with its allocation pool and, when asked for, the ports on it.
 * The raw map is the VIM's description of the subnet, kept as passed in.
 */
public class NFVISubnetInfo {

  private String id;
  private String name;
  private String networkId;
  private String cidr;
  private String gatewayIP;
  /**
   * Kept as a string, like the pool bounds, so no address parsing or range check happens here.
   */
  private String ipVersion;
  private String tenantId;
  /**
   * A primitive, so a subnet whose DHCP setting was never set reads as disabled.
   */
  private boolean dhcpEnabled;
  private String ipPoolStart;
  private String ipPoolEnd;
  /**
   * Null unless set; as NFVIPortInfo describes one fixed IP per entry, a port with two fixed IPs
   * can appear here twice with the same id.
   */
  private List<NFVIPortInfo> ports;
  /**
   * A raw Map with no type parameters, so reading its entries needs casts the compiler cannot
   * check.
   */
  private Map rawResponse;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNetworkId() {
    return networkId;
  }

  public void setNetworkId(String networkId) {
    this.networkId = networkId;
  }

  public String getCidr() {
    return cidr;
  }

  public void setCidr(String cidr) {
    this.cidr = cidr;
  }

  public String getGatewayIP() {
    return gatewayIP;
  }

  public void setGatewayIP(String gatewayIP) {
    this.gatewayIP = gatewayIP;
  }

  public String getIpVersion() {
    return ipVersion;
  }

  public void setIpVersion(String ipVersion) {
    this.ipVersion = ipVersion;
  }

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public boolean isDhcpEnabled() {
    return dhcpEnabled;
  }

  public void setDhcpEnabled(boolean dhcpEnabled) {
    this.dhcpEnabled = dhcpEnabled;
  }

  public String getIpPoolStart() {
    return ipPoolStart;
  }

  public void setIpPoolStart(String ipPoolStart) {
    this.ipPoolStart = ipPoolStart;
  }

  public String getIpPoolEnd() {
    return ipPoolEnd;
  }

  public void setIpPoolEnd(String ipPoolEnd) {
    this.ipPoolEnd = ipPoolEnd;
  }

  public List<NFVIPortInfo> getPorts() {
    return ports;
  }

  public void setPorts(List<NFVIPortInfo> ports) {
    this.ports = ports;
  }

  public Map getRawResponse() {
    return rawResponse;
  }

  public void setRawResponse(Map rawResponse) {
    this.rawResponse = rawResponse;
  }

}
