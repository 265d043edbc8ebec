package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * The <code>EMSInfo</code> class holds the details of an element management system (EMS): its
 * identity, how to reach it and free-form parameters. Request and response types extend it.
 */
public class EMSInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String descriptorName;
	private String description;
	private String ipAddress;
	private String port;
	private String userName;
	private String pswd;
	private String protocol;
	/**
	 * Null when not given.
	 */
	private Boolean sslEnabled;
	private InfoParameter[] parameters;

	public EMSInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescriptorName() {
		return descriptorName;
	}

	public void setDescriptorName(String descriptorName) {
		this.descriptorName = descriptorName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public Boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(Boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public InfoParameter[] getParameters() {
		return parameters;
	}

	public void setParameters(InfoParameter[] parameters) {
		this.parameters = parameters;
	}

	/**
	 * JSON-like text of the id and name, as shown in messages that list EMSs.
	 */
	@Override
	public String toString() {
		return "{ \"id\" : \"" + getId() + "\", \"name\" : \"" + getName() + "\" }";
	}
}
