/*
 * Binds a pnfd element, made of a name attribute and wrapped lists of connection points and
 * versions, through JAXB property accessors. The name is the key used to look up the matching
 * logical device specification through the descriptor manager, and getVersion selects one entry
 * from the bound versions.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.helper.NSOHelper;

@XmlRootElement(name = "pnfd")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PNFDMetadata {
	private String name;
	private List<ConnectionPointMetadata> connectionPoints;
	private List<PNFVersionMetadata> versions;

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	public List<ConnectionPointMetadata> getConnectionPoints() {
		return connectionPoints;
	}

	@XmlElementWrapper(name = "connectionPoints")
	@XmlElement(name = "connectionPoint")
	public void setConnectionPoints(List<ConnectionPointMetadata> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	@XmlElementWrapper(name = "versions")
	@XmlElement(name = "version")
	public List<PNFVersionMetadata> getVersions() {
		return versions;
	}

	public void setVersions(List<PNFVersionMetadata> versions) {
		this.versions = versions;
	}

	/**
	 * Resolved on every call; nothing is cached here.
	 */
	public LogicalDeviceSpecification getSpecification() throws ValidationException {
		return NSOHelper.getDescriptorManager().findPNFSpecification(name);
	}

	/**
	 * Compares version numbers as exact strings, so "1.0" does not match "1". The first equal
	 * entry wins, and the result is null when the number or the list is empty or nothing matches.
	 */
	public PNFVersionMetadata getVersion(String versionNumber) {
		PNFVersionMetadata version = null;
		if (Utils.isEmpty(versionNumber) || Utils.isEmpty(versions)) {
			return version;
		}
		for (PNFVersionMetadata verMetadata : versions) {
			if (versionNumber.equals(verMetadata.getNumber())) {
				version = verMetadata;
				break;
			}
		}
		return version;
	}
}
