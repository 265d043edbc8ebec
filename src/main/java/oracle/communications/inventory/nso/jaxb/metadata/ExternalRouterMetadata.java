package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The external router a virtual link is attached to, by the name given in the NSD.
 * Bound from the name attribute of an externalRouter element.
 */
@XmlRootElement(name = "externalRouter")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ExternalRouterMetadata {
	private String name;

	public ExternalRouterMetadata() {
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
