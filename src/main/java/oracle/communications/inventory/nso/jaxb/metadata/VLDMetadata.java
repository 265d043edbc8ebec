/*
 * Binds a virtualLinkDescriptor element through JAXB property accessors: name, type and boolean
 * flags as attributes, a numberOfEndPoints element, a wrapped list of connection points and
 * optional extensions. Field defaults survive when an attribute is absent, because JAXB calls a
 * setter only for values present in the XML. NSDMetadata filters links by type and finds a link by
 * connection point name through getCPMetadata.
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

/**
 * JAXB wrapper for descriptor metadata for a Virtual Link. This Object is used
 * by the Network Service Descriptor and represent the requirement for an
 * internal or external network service between Virtual Network Functions
 * (VNFs).
 * 
 **/
@XmlRootElement(name = "virtualLinkDescriptor")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class VLDMetadata {
	private String name;
	/**
	 * Bound from its own element and left at 0 when that element is missing. Nothing here checks
	 * it against the size of connectionPoints.
	 */
	private int numberOfEndPoints;
	private List<ConnectionPointMetadata> connectionPoints;
	private boolean isExternal = false;
	/**
	 * The "None" default applies to links without a type attribute, so a type filter for "None"
	 * also returns those links.
	 */
	private String type = "None";
	private boolean isReferenced = false;
	private boolean isDHCPEnabled = false;
	private boolean isSecurityEnabled = false;
	/**
	 * Stays null when no extensions element is present.
	 */
	private VLExtensionsMetadata extensions;

	@XmlAttribute(name = "isSecurityEnabled")
	public void setIsSecurityEnabled(boolean isSecurityEnabled) {
		this.isSecurityEnabled = isSecurityEnabled;
	}

	public boolean isSecurityEnabled() {
		return isSecurityEnabled;
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "numberOfEndPoints")
	public int getNumberOfEndPoints() {
		return numberOfEndPoints;
	}

	public void setNumberOfEndPoints(int numberOfEndPoints) {
		this.numberOfEndPoints = numberOfEndPoints;
	}

	@XmlElementWrapper(name = "connectionPoints")
	@XmlElement(name = "connectionPoint")
	public List<ConnectionPointMetadata> getConnectionPoints() {
		return connectionPoints;
	}

	public void setConnectionPoints(List<ConnectionPointMetadata> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	@XmlAttribute(name = "isExternal")
	public boolean isExternal() {
		return isExternal;
	}

	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	@XmlAttribute(name = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public boolean isReferenced() {
		return isReferenced;
	}

	@XmlAttribute(name = "isReferenced")
	public void setReferenced(boolean isReferenced) {
		this.isReferenced = isReferenced;
	}

	public boolean isDHCPEnabled() {
		return isDHCPEnabled;
	}

	@XmlAttribute(name = "isDHCPEnabled")
	public void setDHCPEnabled(boolean isDHCPEnabled) {
		this.isDHCPEnabled = isDHCPEnabled;
	}
	
	@XmlElement(name="extensions")
	public VLExtensionsMetadata getExtensions() {
		return extensions;
	}

	public void setExtensions(VLExtensionsMetadata extensions) {
		this.extensions = extensions;
	}

	/**
	 * Matches the connection point name exactly and case-sensitively, and the first hit wins.
	 * Returns null for an empty name, an empty list or no match.
	 */
	public ConnectionPointMetadata getCPMetadata(String cpName) {
		ConnectionPointMetadata resp = null;
		if (Utils.isEmpty(connectionPoints) || Utils.isEmpty(cpName)) {
			return resp;
		}

		for (ConnectionPointMetadata cp : connectionPoints) {
			if (cpName.equals(cp.getName())) {
				resp = cp;
				break;
			}
		}

		return resp;
	}

	@Override
	public String toString() {
		// Prints type, name, isExternal, isDHCPEnabled and the connection points; the security and
		// referenced flags and the extensions are not printed.
		StringBuffer sb = new StringBuffer();
		sb.append(" ***** VL Descriptor ******\n");
		sb.append("type : ").append(type).append("\n");
		sb.append("name : ").append(name).append("\n");
		sb.append("isExternal : ").append(isExternal).append("\n");
		sb.append("isDHCPEnabled : ").append(isDHCPEnabled).append("\n");
		if (connectionPoints != null) {
			for (ConnectionPointMetadata connectionPoint : connectionPoints) {
				sb.append("connectionPoint : ").append(connectionPoint).append("\n");
			}
		}
		sb.append("*****************************\n");
		return sb.toString();
	}

}
