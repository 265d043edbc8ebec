/*
 * Holds a subnet's start IP, prefix and external id as mutable strings.
 */
package oracle.communications.inventory.nso.response;

public class SubnetRespInfo {

	/**
	 * The explicit null initializers match Java's defaults, so unset values read as null, unlike
	 * the empty strings in IPAddressRespInfo.
	 */
	String startIP = null;
	String prefix = null;
	String externalId = null;

	public String getStartIP() {
		return startIP;
	}

	public void setStartIP(String startIP) {
		this.startIP = startIP;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getExternalId() {
		return externalId;
	}
}
