package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One affinity rule of a service deployment flavor, bound from the type attribute of an affinity
 * element. The type "SERVERGROUP" places the VNFs of the NS in one server group.
 */
@XmlRootElement(name = "affinity")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AffinityMetadata {
	private String type;

	public AffinityMetadata() {
	}

	@XmlAttribute(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
