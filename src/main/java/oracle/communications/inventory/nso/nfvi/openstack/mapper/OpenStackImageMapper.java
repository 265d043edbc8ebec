/*
 * Copies an image response map onto an NFVIImageInfo and keeps the full map with it.
 */
package oracle.communications.inventory.nso.nfvi.openstack.mapper;

import java.util.Map;

import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;

public class OpenStackImageMapper {

	public static final NFVIImageInfo toImageInfo(Map response) {
		NFVIImageInfo resp = new NFVIImageInfo();
		String id = (String) response.get("id");
		String name = (String) response.get("name");
		String status = (String) response.get("status");
		// These values are cast to Double. A missing key leaves the field null, and any other
		// numeric type throws ClassCastException.
		Double memReq = (Double) response.get("min_ram");
		Double diskReq = (Double) response.get("min_disk");

		resp.setId(id);
		resp.setName(name);
		resp.setStatus(status);
		resp.setMemReq(memReq);
		resp.setDiskReq(diskReq);
		resp.setFullResponse(response);

		return resp;
	}
}
