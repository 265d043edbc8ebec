/*
 * A serializable data holder with no logic: each field is read and written only through its own
 * getter and setter, with no checks, defaults or copying, so the management object and the
 * parameters array are shared with whoever set or read them.
 */
package oracle.communications.inventory.nso.common;

import java.io.Serializable;

import oracle.communications.inventory.nso.request.ManagementInfo;

/**
 * The <code>PNFInfo</code> class holds the details of a physical network function (PNF): its
 * identity, how to reach it, the system that manages it and free-form parameters. Request and
 * response types extend it.
 */
public class PNFInfo implements Serializable {

	/**
	 * Kept at 1 so serialized instances stay readable; changing it makes instances serialized
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String descriptorName;
	private String description;
	private String ipAddress;
	private String userName;
	/**
	 * Held as given and, not being transient, written out with the rest of the object whenever it
	 * is serialized.
	 */
	private String pswd;
	private String sshKey;
	/**
	 * Null when not given.
	 */
	private Boolean sslEnabled;
	private ManagementInfo management;
	private InfoParameter[] parameters;

	public PNFInfo() {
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

	public String getSshKey() {
		return sshKey;
	}

	public void setSshKey(String sshKey) {
		this.sshKey = sshKey;
	}

	/**
	 * Returns the wrapper, so an unset value stays null rather than false; unboxing it straight
	 * into a boolean throws NullPointerException when it was never set.
	 */
	public Boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(Boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public ManagementInfo getManagement() {
		return management;
	}

	public void setManagement(ManagementInfo management) {
		this.management = management;
	}

	public InfoParameter[] getParameters() {
		return parameters;
	}

	public void setParameters(InfoParameter[] parameters) {
		this.parameters = parameters;
	}
}
