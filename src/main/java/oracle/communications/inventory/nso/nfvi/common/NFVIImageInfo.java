/*
 * Describes one image by id, name, status and its memory and disk requirements, plus the whole
 * response map it was built from. Values are only stored and returned.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.util.Map;

public class NFVIImageInfo {

  String id;
  String name;
  /**
   * memReq and diskReq have no default, so they are null until set, and unboxing them to double
   * would throw.
   */
  Double memReq;
  Double diskReq;
  String status;
  /**
   * The map is a raw type, kept by reference exactly as passed to the setter.
   */
  Map fullResponse;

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

  public Double getMemReq() {
    return memReq;
  }

  public void setMemReq(Double memReq) {
    this.memReq = memReq;
  }

  public Double getDiskReq() {
    return diskReq;
  }

  public void setDiskReq(Double diskReq) {
    this.diskReq = diskReq;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public Map getFullResponse() {
    return fullResponse;
  }

  public void setFullResponse(Map fullResponse) {
    this.fullResponse = fullResponse;
  }



}
