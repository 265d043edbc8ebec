package oracle.communications.inventory.nso.response;

import java.util.List;

/**
 * The <code>ZoneRespInfo</code> class describes an availability zone discovered on a VIM: its
 * name, the names of its hosts and their count.
 */
public class ZoneRespInfo {

	private String zone;
	private List<String> hosts;
	private Integer totalHost;

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public List<String> getHosts() {
		return hosts;
	}

	public void setHosts(List<String> hosts) {
		this.hosts = hosts;
	}

	public Integer getTotalHost() {
		return totalHost;
	}

	public void setTotalHost(Integer totalHost) {
		this.totalHost = totalHost;
	}
}
