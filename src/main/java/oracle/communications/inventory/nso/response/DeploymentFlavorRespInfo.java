package oracle.communications.inventory.nso.response;

/**
 * The <code>DeploymentFlavorRespInfo</code> class describes a deployment flavor in a response:
 * its name, disk and memory sizes as text (e.g. "40 GB") and number of virtual CPUs.
 */
public class DeploymentFlavorRespInfo {

	private String name;
	private String disk;
	private String memory;
	private int vcpus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisk() {
		return disk;
	}

	public void setDisk(String disk) {
		this.disk = disk;
	}

	public String getMemory() {
		return memory;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public int getVcpus() {
		return vcpus;
	}

	public void setVcpus(int vcpus) {
		this.vcpus = vcpus;
	}
}
