/*
 * Holds one endpoint's descriptive values as a mutable bean. Each setter stores its argument as
 * given and the matching getter returns that same reference, with no validation, defaulting or
 * copying.
 */
package oracle.communications.inventory.nso.response;

import oracle.communications.inventory.nso.common.InfoParameter;

public class EndpointRespInfo {
	/**
	 * Every field starts null, so a getter returns null for any value never set.
	 */
	private String id;
	private String name;
	private String descriptorName;
	private String ipAddress;
	private String forwardingGraphDescriptorName;
	private String status;
	private String serviceLocation;
	/**
	 * The array is kept by reference, so changes a caller makes to the array passed to
	 * setParameters or returned by getParameters show up in this object; it stays null until set.
	 */
	private InfoParameter[] parameters;

	public void setDescriptorName(String descriptorName) {
		this.descriptorName = descriptorName;
	}

	public String getDescriptorName() {
		return descriptorName;
	}

	public void setParameters(InfoParameter[] parameters) {
		this.parameters = parameters;
	}

	public InfoParameter[] getParameters() {
		return parameters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getForwardingGraphDescriptorName() {
		return forwardingGraphDescriptorName;
	}

	public void setForwardingGraphDescriptorName(String forwardingGraphDescriptorName) {
		this.forwardingGraphDescriptorName = forwardingGraphDescriptorName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setServiceLocation(String serviceLocation) {
		this.serviceLocation = serviceLocation;
	}

	public String getServiceLocation() {
		return serviceLocation;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
