package oracle.communications.inventory.nso.response;

import java.util.List;

/**
 * The <code>NetworkRespInfo</code> class describes a network of a network service in a response:
 * its id, name, external (VIM) id, reference status and subnets.
 */
public class NetworkRespInfo {

	private String id;
	private String name;
	private String externalId;
	private String status;
	private List<SubnetRespInfo> subnets;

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

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<SubnetRespInfo> getSubnets() {
		return subnets;
	}

	public void setSubnets(List<SubnetRespInfo> subnets) {
		this.subnets = subnets;
	}
}
