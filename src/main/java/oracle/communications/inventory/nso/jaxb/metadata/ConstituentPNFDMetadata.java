/*
 * JAXB-bound wrapper for a pnf element that holds a single nested pnfd descriptor.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "pnf")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConstituentPNFDMetadata {
	private PNFDMetadata pnfd;

	public ConstituentPNFDMetadata() {
	}
	
	/**
	 * Property access binds the pnfDescriptor getter and setter pair, so the element name comes
	 * from this annotation, not from the field name.
	 */
	@XmlElement(name = "pnfd")
	public PNFDMetadata getPnfDescriptor() {
		return pnfd;
	}

	public void setPnfDescriptor(PNFDMetadata name) {
		this.pnfd = name;
	}

}
