/*
 * JAXB-bound model of a vnf element, carrying its VNF descriptor, a list of assurance parameters
 * and an extensions block, each mapped through a getter and setter pair.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "vnf")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConstituentVNFDMetadata {
	private VNFDMetadata vnfd;

	private List<AssuranceParameterMetadata> assuranceParameters;

	private ExtensionMetadata extensions;

	public ConstituentVNFDMetadata() {
	}

	@XmlElement(name = "vnfd")
	public VNFDMetadata getVnfDescriptor() {
		return vnfd;
	}

	public void setVnfDescriptor(VNFDMetadata name) {
		this.vnfd = name;
	}

	/**
	 * The wrapper yields one assuranceParameters element containing one assuranceParameter element
	 * per list entry.
	 */
	@XmlElementWrapper(name = "assuranceParameters")
	@XmlElement(name = "assuranceParameter")
	public List<AssuranceParameterMetadata> getAssuranceParameters() {
		return assuranceParameters;
	}

	public void setAssuranceParameters(List<AssuranceParameterMetadata> assuranceParameters) {
		this.assuranceParameters = assuranceParameters;
	}

	@XmlElement(name = "extensions")
	public ExtensionMetadata getExtensions() {
		return extensions;
	}

	public void setExtensions(ExtensionMetadata extensions) {
		this.extensions = extensions;
	}

	/**
	 * Prints only the descriptor through its own toString, or null when it is unset; the assurance
	 * parameters and extensions are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Name : ").append(this.vnfd).append("\n");

		return sb.toString();
	}
}
