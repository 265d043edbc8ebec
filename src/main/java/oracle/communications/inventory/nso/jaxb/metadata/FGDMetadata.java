/*
 * JAXB-bound model of a forwardingGraphDescriptor element with a name attribute, a default flag
 * and one nested network forwarding path.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "forwardingGraphDescriptor")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class FGDMetadata {
	private String name;
	private boolean defaultPath;
	private NFPMetadata networkForwardingPath;

	public FGDMetadata() {
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefaultPath() {
		return defaultPath;
	}

	/**
	 * The XML attribute is named default, which is a Java keyword, so the property is called
	 * defaultPath; being primitive, it reads false when the attribute is missing.
	 */
	@XmlAttribute(name="default")
	public void setDefaultPath(boolean defaultPath) {
		this.defaultPath = defaultPath;
	}

	@XmlElement(name="networkForwardingPath")
	public NFPMetadata getNetworkForwardingPath() {
		return networkForwardingPath;
	}

	public void setNetworkForwardingPath(NFPMetadata networkForwardingPath) {
		this.networkForwardingPath = networkForwardingPath;
	}

}
