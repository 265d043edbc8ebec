/*
 * JAXB-bound model of an extensions element holding security groups and port security settings;
 * with no accessor type set, JAXB binds its public getter and setter pairs.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "extensions")
public class ExtensionMetadata {
	private List<SecurityGroupMetadata> securityGroup;
	private PortSecurityMetadata portSecurity;

	public ExtensionMetadata() {
	}

	/**
	 * No wrapper is declared, so each list entry is its own securityGroup element directly under
	 * extensions.
	 */
	@XmlElement(name = "securityGroup")
	public List<SecurityGroupMetadata> getSecurityGroup() {
		return securityGroup;
	}

	public void setSecurityGroup(List<SecurityGroupMetadata> securityGroup) {
		this.securityGroup = securityGroup;
	}

	@XmlElement(name = "portSecurity")
	public PortSecurityMetadata getPortSecurity() {
		return portSecurity;
	}

	public void setPortSecurity(PortSecurityMetadata portSecurity) {
		this.portSecurity = portSecurity;
	}

}
