package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Binds the portSecurity element of extensions. A missing enabled attribute reads as false.
 */
@XmlRootElement(name = "portSecurity")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PortSecurityMetadata {
	private boolean enabled;

	public PortSecurityMetadata() {
	}

	@XmlAttribute(name = "enabled")
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
