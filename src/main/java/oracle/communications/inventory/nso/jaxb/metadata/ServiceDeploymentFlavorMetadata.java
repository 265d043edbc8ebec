/*
 * Binds one serviceDeploymentFlavor element: its name attribute and wrapped lists of constituent
 * VNFs (vnf elements), constituent PNFs (pnf elements) and affinities. Constituents refer to
 * descriptors by name, and the two lookups here find a constituent by the name of the descriptor
 * it references. NSDMetadata selects flavors by name ignoring case, while these lookups match
 * case-sensitively.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.communications.inventory.api.util.Utils;

@XmlRootElement(name = "serviceDeploymentFlavor")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ServiceDeploymentFlavorMetadata {
	private String name;
	private List<ConstituentVNFDMetadata> constituentVNFDs;
	private List<ConstituentPNFDMetadata> constituentPNFDs;

	private List<AffinityMetadata> affinities;

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElementWrapper(name = "constituentVNFDs")
	@XmlElement(name = "vnf")
	public List<ConstituentVNFDMetadata> getConstituentVNFDs() {
		return constituentVNFDs;
	}

	public void setConstituentVNFDs(List<ConstituentVNFDMetadata> constituentVNFDs) {
		this.constituentVNFDs = constituentVNFDs;
	}

	@XmlElementWrapper(name = "affinities")
	@XmlElement(name = "affinity")
	public List<AffinityMetadata> getAffinities() {
		return affinities;
	}

	public void setAffinities(List<AffinityMetadata> affinities) {
		this.affinities = affinities;
	}

	/**
	 * Scans in order and returns the first constituent whose descriptor name equals vnfdName, or
	 * null when either input is empty or nothing matches. Each constituent must carry a
	 * descriptor, since its name is read directly.
	 */
	public ConstituentVNFDMetadata getConstituentVNFD(String vnfdName) {
		ConstituentVNFDMetadata res = null;

		if (Utils.isEmpty(vnfdName) || Utils.isEmpty(constituentVNFDs)) {
			return res;
		}

		for (ConstituentVNFDMetadata vnfMetadata : constituentVNFDs) {
			if (vnfdName.equals(vnfMetadata.getVnfDescriptor().getName())) {
				res = vnfMetadata;
				break;
			}
		}
		return res;
	}
	
	@XmlElementWrapper(name = "constituentPNFDs")
	@XmlElement(name = "pnf")
	public List<ConstituentPNFDMetadata> getConstituentPNFDs() {
		return constituentPNFDs;
	}

	public void setConstituentPNFDs(List<ConstituentPNFDMetadata> constituentPNFDs) {
		this.constituentPNFDs = constituentPNFDs;
	}

	/**
	 * Same rules as getConstituentVNFD, applied to the constituent PNF list.
	 */
	public ConstituentPNFDMetadata getConstituentPNFD(String pnfdName) {
		ConstituentPNFDMetadata res = null;

		if (Utils.isEmpty(pnfdName) || Utils.isEmpty(constituentPNFDs)) {
			return res;
		}

		for (ConstituentPNFDMetadata pnfMetadata : constituentPNFDs) {
			if (pnfdName.equals(pnfMetadata.getPnfDescriptor().getName())) {
				res = pnfMetadata;
				break;
			}
		}
		return res;
	}
}
