package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One security group of extensions, by the name it has on the VIM.
 * Bound from the name attribute of a securityGroup element.
 */
@XmlRootElement(name = "securityGroup")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SecurityGroupMetadata {
	private String name;

	public SecurityGroupMetadata() {
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
