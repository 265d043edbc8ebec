package oracle.communications.inventory.nso.response;

/**
 * The <code>ConnectionPointRespInfo</code> class describes a connection point of a VNF in a
 * response: its id, name and IP address.
 */
public class ConnectionPointRespInfo {

	private String id;
	private String name;
	private IPAddressRespInfo ipAddress;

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

	public IPAddressRespInfo getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(IPAddressRespInfo ipAddress) {
		this.ipAddress = ipAddress;
	}
}
