package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Binds one connectionPoint element, used both in a VNFD or PNFD (name, isExternal, extensions)
 * and in a VLD of an NSD, where name is "vnfdName:cpName" and vnfd, cp, type and order are set.
 * A missing order stays -1, which marks the connection point as unordered.
 */
@XmlRootElement(name = "connectionPoint")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ConnectionPointMetadata {
	private String name;
	private String vnfd;
	private String cp;
	private String type;
	private int order = -1;
	private boolean isExternal = false;
	private ExtensionMetadata extensions;

	public ConnectionPointMetadata() {
	}

	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name = "vnfd")
	public String getVnfd() {
		return vnfd;
	}

	public void setVnfd(String vnfd) {
		this.vnfd = vnfd;
	}

	@XmlAttribute(name = "cp")
	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	@XmlAttribute(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlAttribute(name = "order")
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@XmlAttribute(name = "isExternal")
	public boolean isExternal() {
		return isExternal;
	}

	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	/**
	 * Security groups and port security of the port made for this connection point.
	 */
	@XmlElement(name = "extensions")
	public ExtensionMetadata getExtensions() {
		return extensions;
	}

	public void setExtensions(ExtensionMetadata extensions) {
		this.extensions = extensions;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name : ").append(name);
		sb.append(", vnfd : ").append(vnfd);
		sb.append(", cp : ").append(cp);
		sb.append(", type : ").append(type);
		sb.append(", order : ").append(order);
		sb.append(", isExternal : ").append(isExternal);
		return sb.toString();
	}
}
