package oracle.communications.inventory.nso.response;

import java.util.List;

/**
 * The <code>NetworkInfo</code> class describes a network discovered on a VIM: its name, the
 * names of its subnets and their count.
 */
public class NetworkInfo {

	private String network;
	private List<String> subnets;
	private Integer totalSubnets;

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public List<String> getSubnets() {
		return subnets;
	}

	public void setSubnets(List<String> subnets) {
		this.subnets = subnets;
	}

	public Integer getTotalSubnets() {
		return totalSubnets;
	}

	public void setTotalSubnets(Integer totalSubnets) {
		this.totalSubnets = totalSubnets;
	}
}
