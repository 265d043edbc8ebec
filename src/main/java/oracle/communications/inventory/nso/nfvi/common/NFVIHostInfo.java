/*
 * Holds one host's id, name and paired used/total disk, memory and VCPU figures as a plain mutable
 * bean. No value is computed, compared or checked here.
 */
package oracle.communications.inventory.nso.nfvi.common;

public class NFVIHostInfo {

  /**
   * These fields are package-private, so classes in the same package can read or write them
   * directly without going through the setters.
   */
  String id;
  String name;
  /**
   * The six counters start at boxed 0.0, so their getters return 0.0 rather than null until a
   * setter stores something else; passing null to a setter makes later unboxing throw.
   */
  Double usedDisk = 0.0;
  Double totalDisk = 0.0;
  Double usedMemory = 0.0;
  Double totalMemory = 0.0;
  Double usedVCPU = 0.0;
  Double totalVCPU = 0.0;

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

}
