/*
 * JAXB-bound model of a deploymentFlavor element whose name, vcpus, memory and disk all come from
 * XML attributes, declared here on the setters rather than the getters.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "deploymentFlavor")
@XmlType(propOrder = { "vcpus", "memory", "disk" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DeploymentFlavorMetadata {
	private String name;
	// Numeric fields are primitives, so an absent attribute leaves 0 rather than null.
	private int vcpus;
	private long memory;
	private long disk;

	public DeploymentFlavorMetadata() {
	}

	public String getName() {
		return name;
	}

	@XmlAttribute(name="name")
	public void setName(String name) {
		this.name = name;
	}

	public int getVcpus() {
		return vcpus;
	}

	@XmlAttribute(name="vcpus")
	public void setVcpus(int vcpus) {
		this.vcpus = vcpus;
	}

	public long getMemory() {
		return memory;
	}

	@XmlAttribute(name="memory")
	public void setMemory(long memory) {
		this.memory = memory;
	}

	public long getDisk() {
		return disk;
	}

	@XmlAttribute(name="disk")
	public void setDisk(long disk) {
		this.disk = disk;
	}

	// Builds a framed multi-line summary with one field per line; for example, name small and
	// vcpus 2 produce the lines name : small and vcpus : 2, each indented by two spaces.
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" ***** Deployment Flavor ******\n");
		sb.append("  name : ").append(this.name).append("\n");
		sb.append("  vcpus : ").append(this.vcpus).append("\n");
		sb.append("  memory : ").append(this.memory).append("\n");
		sb.append("  disk : ").append(this.disk).append("\n");
		sb.append("*****************************\n");
		return sb.toString();
	}
}
