/*
 * Converts OpenStack compute responses, already decoded into raw Maps, into NFVI flavor and server
 * info objects. Both static methods read fixed keys, cast each value to the type they expect, copy
 * the values onto a new info object and attach the whole input map as its raw response. The server
 * mapping also builds nested host, zone, image, flavor and port objects, but only when the
 * matching entries are present.
 */
package oracle.communications.inventory.nso.nfvi.openstack.mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIHostInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIZoneInfo;

public class OpenStackComputeMapper {

	private static final Log log = LogFactory
			.getLog(OpenStackComputeMapper.class);

	public static NFVIFlavorInfo toFlavorInfo(Map input) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to toFlavorInfo");
		}
		NFVIFlavorInfo resp = new NFVIFlavorInfo();
		String name = (String) input.get("name");
		String id = (String) input.get("id");
		Double mem = (Double) input.get("ram");
		Double disk = (Double) input.get("disk");
		Double cpus = (Double) input.get("vcpus");
		resp.setName(name);
		resp.setId(id);
		resp.setMemory(mem);
		resp.setDisk(disk);
		// The numeric fields must be Double. The vcpus value is truncated by intValue, so 2.0
		// becomes 2. If vcpus is missing, this line throws NullPointerException, while a missing
		// ram or disk only leaves that field null.
		resp.setCpus(cpus.intValue());
		resp.setRawResponse(input);

		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from toFlavorInfo");
		}
		return resp;
	}

	public static NFVIServerInfo toServerInfo(Map serverInfoMap) {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to toServerInfo");
		}
		NFVIServerInfo resp = new NFVIServerInfo();
		String name = (String) serverInfoMap.get("name");
		String id = (String) serverInfoMap.get("id");
		String hostId = (String) serverInfoMap.get("hostId");
		String status = (String) serverInfoMap.get("status");
		String zoneName = (String) serverInfoMap.get("OS-EXT-AZ:availability_zone");
		// The image is read only when its value is a Map. Any other value, such as a string,
		// leaves imageMap null, so no image is set.
		Map imageMap = serverInfoMap.get("image") instanceof Map ? (Map) serverInfoMap.get("image") : null;
		Map ports = (Map) serverInfoMap.get("addresses");
		Map flavor = (Map) serverInfoMap.get("flavor");

		resp.setId(id);
		resp.setName(name);
		resp.setStatus(status);

		// The host and the zone are created only for non-empty values, so they stay unset
		// otherwise. The host carries only its id and the zone only its name.
		if(!Utils.isEmpty(hostId)) {
			NFVIHostInfo host = new NFVIHostInfo();
			host.setId(hostId);
			resp.setHost(host);
		}

		if(!Utils.isEmpty(zoneName)) {
			NFVIZoneInfo zone = new NFVIZoneInfo();
			zone.setName(zoneName);
			resp.setZone(zone);
		}

		if (!Utils.checkNull(imageMap)) {
			String imageId = (String) imageMap.get("id");
			if(!Utils.isEmpty(imageId)) {
				NFVIImageInfo imgInfo = new NFVIImageInfo();
				imgInfo.setId(imageId);
				resp.setImage(imgInfo);
			}
		}

		// As with the image, only the flavor's id is copied. The full flavor details need
		// toFlavorInfo.
		if (!Utils.checkNull(flavor)) {
			String flavorId = (String) flavor.get("id");
			if(!Utils.isEmpty(flavorId)) {
				NFVIFlavorInfo flavorInfo = new NFVIFlavorInfo();
				flavorInfo.setId(flavorId);
				resp.setDeploymentFlavor(flavorInfo);
			}
		}
		
		// The addresses map goes from a network name to a list of port maps. Each port becomes one
		// entry tagged with its network. For example, {"net1":[a,b],"net2":[c]} gives three ports,
		// in key iteration order. If every network's list is empty, ports is set to an empty list.
		if (!Utils.checkNull(ports) && !Utils.isEmpty(ports.keySet())) {
			List<NFVIServerPortInfo> portsInfo = new ArrayList<NFVIServerPortInfo>();
			Set<String> keySet = ports.keySet();
			for (String netName : keySet) {
				List<Map> netPorts = (List<Map>) ports.get(netName);
				if (!Utils.isEmpty(netPorts)) {
					for (Map port : netPorts) {
						NFVIServerPortInfo portInfo = new NFVIServerPortInfo();
						String ipAddress = (String) port.get("addr");
						String macId = (String) port.get("OS-EXT-IPS-MAC:mac_addr");
						String type = (String) port.get("OS-EXT-IPS:type");

						portInfo.setIpAddress(ipAddress);
						portInfo.setMacAddress(macId);
						portInfo.setType(type);
						portInfo.setNetworkName(netName);
						portsInfo.add(portInfo);
					}
				}
			}
			resp.setPorts(portsInfo);
		}
		
		// The whole map is kept so that callers can read keys that are not mapped here.
		resp.setRawResponse(serverInfoMap);
		

		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from toServerInfo");
		}
		return resp;
	}

}
