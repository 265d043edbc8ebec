package oracle.communications.inventory.nso.nfvi.common;

import java.util.Map;

/**
 * Describes one flavor of the VIM: memory in MB, disk in GB and the number of VCPUs.
 * The raw map is the VIM's own description of the flavor, kept as passed in.
 */
public class NFVIFlavorInfo {

  private String id;
  private String name;
  private Double memory;
  private Double disk;
  private int cpus;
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

  public Double getMemory() {
    return memory;
  }

  public void setMemory(Double memory) {
    this.memory = memory;
  }

  public Double getDisk() {
    return disk;
  }

  public void setDisk(Double disk) {
    this.disk = disk;
  }

  public int getCpus() {
    return cpus;
  }

  public void setCpus(int cpus) {
    this.cpus = cpus;
  }

  public Map getRawResponse() {
    return rawResponse;
  }

  public void setRawResponse(Map rawResponse) {
    this.rawResponse = rawResponse;
  }

}
