/*
 * Carries an address, its network and an external id as plain mutable strings.
 */
package oracle.communications.inventory.nso.response;

public class IPAddressRespInfo {

	/**
	 * Fields start empty, so unset values read as "" rather than null; the setters still accept
	 * null.
	 */
	String address = "";
	String network = "";
	String externalId = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}
}
