/*
 * Holds one version entry of a physical descriptor, bound from the number attribute and kept as
 * text so that lookups compare it by exact string equality.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "version")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PNFVersionMetadata {

	private String number;

	@XmlAttribute(name = "number")
	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
