/*
 * Ties one server's status, id and name to the host, image, deployment flavor, ports, server group
 * names and zone it uses, plus the raw response map. Every reference starts as null and is filled
 * only through its setter; the class never builds, validates or copies any of them.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.util.List;
import java.util.Map;

public class NFVIServerInfo {

  private String status;
  private String id;
  private String name;
  private NFVIHostInfo host;
  private NFVIImageInfo image;
  private NFVIFlavorInfo deploymentFlavor;
  /**
   * Setters store the given list object itself, so later changes to the caller's list show through
   * the getter and the other way round.
   */
  private List<NFVIServerPortInfo> ports;
  private List<String> servergroups;
  private NFVIZoneInfo zone;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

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

  public NFVIHostInfo getHost() {
    return host;
  }

  public void setHost(NFVIHostInfo host) {
    this.host = host;
  }

  public NFVIImageInfo getImage() {
    return image;
  }

  public void setImage(NFVIImageInfo image) {
    this.image = image;
  }

  public List<NFVIServerPortInfo> getPorts() {
    return ports;
  }

  public void setPorts(List<NFVIServerPortInfo> ports) {
    this.ports = ports;
  }

  public List<String> getServergroups() {
    return servergroups;
  }

  public void setServergroups(List<String> servergroups) {
    this.servergroups = servergroups;
  }

  /**
   * This field is declared between the accessors but behaves like the others. It holds the
   * unparsed response map by reference, as a raw Map with no key or value types enforced.
   */
  private Map rawResponse;

  public Map getRawResponse() {
    return rawResponse;
  }

  public void setRawResponse(Map rawResponse) {
    this.rawResponse = rawResponse;
  }

  public NFVIFlavorInfo getDeploymentFlavor() {
    return deploymentFlavor;
  }

  public void setDeploymentFlavor(NFVIFlavorInfo deploymentFlavor) {
    this.deploymentFlavor = deploymentFlavor;
  }

  public NFVIZoneInfo getZone() {
      return zone;
  }

  public void setZone(NFVIZoneInfo zone) {
      this.zone = zone;
  }


}
