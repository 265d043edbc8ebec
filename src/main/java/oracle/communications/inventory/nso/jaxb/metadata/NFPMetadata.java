/*
 * JAXB-bound model of a networkForwardingPath element holding an ordered list of VNF descriptors.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "networkForwardingPath")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class NFPMetadata {
	
	private List<VNFDMetadata> vnfDescriptors;
	
	public NFPMetadata() {
	}

	/**
	 * No wrapper element is used, so each descriptor appears as a repeated vnfd child, kept in
	 * document order.
	 */
	@XmlElement(name="vnfd")
	public List<VNFDMetadata> getVnfDescriptors() {
		return vnfDescriptors;
	}

	public void setVnfDescriptors(List<VNFDMetadata> vnfDescriptors) {
		this.vnfDescriptors = vnfDescriptors;
	}

	

}
