/*
 * A mutable holder filled field by field through its setters; nothing is derived or checked, and
 * the subnets list is stored and returned as the same reference, so changes made through either
 * side show in both.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.util.List;

/**
 * Describes one network of the VIM with its subnets. vlanID is set only for VLAN networks.
 */
public class NFVINetworkInfo {

  private String id;
  private String name;
  /**
   * adminStateUp and shared are wrappers, so an unset value reads as null rather than false, while
   * the primitive securityEnabled reads as false until it is set.
   */
  private Boolean adminStateUp;
  private Boolean shared;
  private String status;
  private String tenantId;
  private String vlanID;
  private boolean securityEnabled;
  /**
   * Null until setSubnets is called, so code that walks the subnets has to handle null as well as
   * an empty list.
   */
  private List<NFVISubnetInfo> subnets;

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

  public Boolean getAdminStateUp() {
    return adminStateUp;
  }

  public void setAdminStateUp(Boolean adminStateUp) {
    this.adminStateUp = adminStateUp;
  }

  public Boolean getShared() {
    return shared;
  }

  public void setShared(Boolean shared) {
    this.shared = shared;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public String getVlanID() {
    return vlanID;
  }

  public void setVlanID(String vlanID) {
    this.vlanID = vlanID;
  }

  public boolean isSecurityEnabled() {
    return securityEnabled;
  }

  public void setSecurityEnabled(boolean securityEnabled) {
    this.securityEnabled = securityEnabled;
  }

  public List<NFVISubnetInfo> getSubnets() {
    return subnets;
  }

  public void setSubnets(List<NFVISubnetInfo> subnets) {
    this.subnets = subnets;
  }

}
