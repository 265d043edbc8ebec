package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The provider network a virtual link maps to, by the name given in the NSD.
 * Bound from the name attribute of a providerNetwork element.
 */
@XmlRootElement(name = "providerNetwork")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ProviderNetworkMetadata {
	private String name;

	public ProviderNetworkMetadata() {
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
