package oracle.communications.inventory.nso.nfvi.common;

import java.util.Map;

/**
 * Describes one port of the VIM for one fixed IP: the same port with two fixed IPs is described
 * twice, with the same id. The raw map is the VIM's description of the whole port.
 */
public class NFVIPortInfo {

  private String id;
  private String name;
  private String macAddress;
  private String networkId;
  private String subnetId;
  private String ipAddress;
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

  public String getMacAddress() {
    return macAddress;
  }

  public void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
  }

  public String getNetworkId() {
    return networkId;
  }

  public void setNetworkId(String networkId) {
    this.networkId = networkId;
  }

  public String getSubnetId() {
    return subnetId;
  }

  public void setSubnetId(String subnetId) {
    this.subnetId = subnetId;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public Map getRawResponse() {
    return rawResponse;
  }

  public void setRawResponse(Map rawResponse) {
    this.rawResponse = rawResponse;
  }

}
