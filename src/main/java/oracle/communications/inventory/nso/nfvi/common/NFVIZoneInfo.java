/*
 * Holds one zone's id, name, used/total disk, memory and VCPU counters and the list of hosts in
 * it. It is a plain bean, and nothing here sums the hosts' figures into the zone's.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.util.List;

public class NFVIZoneInfo {

  String id;
  String name;
  /**
   * Counters start at boxed 0.0, so their getters return 0.0 rather than null until a setter
   * stores another value.
   */
  Double usedDisk = 0.0;
  Double totalDisk = 0.0;
  Double usedMemory = 0.0;
  Double totalMemory = 0.0;
  Double usedVCPU = 0.0;
  Double totalVCPU = 0.0;
  /**
   * Left null until setHosts is called, so callers must check for null before iterating. The zone
   * totals stay independent of this list even when both are set.
   */
  List<NFVIHostInfo> hosts;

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

  public Double getUsedDisk() {
    return usedDisk;
  }

  public void setUsedDisk(Double usedDisk) {
    this.usedDisk = usedDisk;
  }

  public Double getTotalDisk() {
    return totalDisk;
  }

  public void setTotalDisk(Double totalDisk) {
    this.totalDisk = totalDisk;
  }

  public Double getUsedMemory() {
    return usedMemory;
  }

  public void setUsedMemory(Double usedMemory) {
    this.usedMemory = usedMemory;
  }

  public Double getTotalMemory() {
    return totalMemory;
  }

  public void setTotalMemory(Double totalMemory) {
    this.totalMemory = totalMemory;
  }

  public Double getUsedVCPU() {
    return usedVCPU;
  }

  public void setUsedVCPU(Double usedVCPU) {
    this.usedVCPU = usedVCPU;
  }

  public Double getTotalVCPU() {
    return totalVCPU;
  }

  public void setTotalVCPU(Double totalVCPU) {
    this.totalVCPU = totalVCPU;
  }

  public List<NFVIHostInfo> getHosts() {
    return hosts;
  }

  public void setHosts(List<NFVIHostInfo> hosts) {
    this.hosts = hosts;
  }

}
