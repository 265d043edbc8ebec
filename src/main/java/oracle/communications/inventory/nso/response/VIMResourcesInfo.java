package oracle.communications.inventory.nso.response;

import java.util.List;
import java.util.Map;

/**
 * The <code>VIMResourcesInfo</code> class holds the resources discovered on a VIM: availability
 * zones, flavor names, networks and a summary of counts by name.
 */
public class VIMResourcesInfo {

	private List<ZoneRespInfo> availabilityZones;
	private List<String> flavors;
	private List<NetworkInfo> networks;
	private Map<String, Integer> summary;

	public List<ZoneRespInfo> getAvailabilityZones() {
		return availabilityZones;
	}

	public void setAvailabilityZones(List<ZoneRespInfo> availabilityZones) {
		this.availabilityZones = availabilityZones;
	}

	public List<String> getFlavors() {
		return flavors;
	}

	public void setFlavors(List<String> flavors) {
		this.flavors = flavors;
	}

	public List<NetworkInfo> getNetworks() {
		return networks;
	}

	public void setNetworks(List<NetworkInfo> networks) {
		this.networks = networks;
	}

	public Map<String, Integer> getSummary() {
		return summary;
	}

	public void setSummary(Map<String, Integer> summary) {
		this.summary = summary;
	}
}
