package oracle.communications.inventory.nso.nfvi.common;

/**
 * What is needed to reach one VIM: its system type (which picks the NFVI implementation), the
 * Keystone host, port, version and credentials, the tenant and the domain. id is the id of the VIM
 * custom object.
 */
public class NFVIVimInfo {

  private String id;
  private String system;
  private String hostIp;
  private String hostPort;
  private String hostUserName;
  private String hostPasswd;
  private String tenantName;
  private String version;
  private boolean secured;
  private String domain;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getSystem() {
    return system;
  }

  public void setSystem(String system) {
    this.system = system;
  }

  public String getHostIp() {
    return hostIp;
  }

  public void setHostIp(String hostIp) {
    this.hostIp = hostIp;
  }

  public String getHostPort() {
    return hostPort;
  }

  public void setHostPort(String hostPort) {
    this.hostPort = hostPort;
  }

  public String getHostUserName() {
    return hostUserName;
  }

  public void setHostUserName(String hostUserName) {
    this.hostUserName = hostUserName;
  }

  public String getHostPasswd() {
    return hostPasswd;
  }

  public void setHostPasswd(String hostPasswd) {
    this.hostPasswd = hostPasswd;
  }

  public String getTenantName() {
    return tenantName;
  }

  public void setTenantName(String tenantName) {
    this.tenantName = tenantName;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public boolean isSecured() {
    return secured;
  }

  public void setSecured(boolean secured) {
    this.secured = secured;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

}
