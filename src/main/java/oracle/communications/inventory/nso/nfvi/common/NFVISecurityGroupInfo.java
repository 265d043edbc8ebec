package oracle.communications.inventory.nso.nfvi.common;

import java.util.Map;

/**
 * Describes one security group of the VIM. The raw map is kept as passed in.
 */
public class NFVISecurityGroupInfo {

  private String id;
  private String name;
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

  public Map getRawResponse() {
    return rawResponse;
  }

  public void setRawResponse(Map rawResponse) {
    this.rawResponse = rawResponse;
  }

}
