/*
 * Wraps the image service's v2 REST API at a fixed base URL and sends the supplied header map with
 * each GET. listImages fetches the image collection, parses the JSON into a map and converts each
 * entry under "images" through OpenStackImageMapper. getImageById fetches one image and maps the
 * whole body. Nothing here refreshes the header map, so the caller must keep its token current.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.openstack.mapper.OpenStackImageMapper;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;

public class GlanceClient {

	// Logger
	private static final Log log = LogFactory.getLog(GlanceClient.class);

	/**
	 * Base URL of the image service; paths such as "/v2/images" are appended to its external form.
	 */
	private URL endpoint;

	/**
	 * Header map sent with every request, for example one holding X-Auth-Token.
	 */
	private Map<String, String> securityToken;

	public GlanceClient(URL endpoint, Map<String, String> securityToken)
			throws Exception {
		this.endpoint = endpoint;
		this.securityToken = securityToken;
	}

	/**
	 * Pairs the varargs into an insertion-ordered map: ("status","active","name","x") gives
	 * {status=active, name=x}. An odd count throws, null yields an empty map, and a repeated key
	 * keeps its last value.
	 */
	private static Map<String, String> getFilterMap(String... filter)
			throws Exception {
		Map<String, String> filterMap = new LinkedHashMap<String, String>();
		if (filter != null) {
			if (filter.length % 2 != 0)
				throw new Exception(
						"Incorrect number of filter arguments provided "
								+ Arrays.asList(filter));
			for (int i = 0; i < filter.length; i += 2) {
				filterMap.put(filter[i], filter[i + 1]);
			}
		}
		return filterMap;
	}

	/**
	 * imageDetails goes to RESTUtils.getJSON unchanged with the URL and headers; the result is
	 * never null and stays empty when Utils.isEmpty rejects the "images" list.
	 */
	public List<NFVIImageInfo> listImages(Map imageDetails) throws Exception {

		List<NFVIImageInfo> images = new ArrayList<NFVIImageInfo>();

		String reqMsg = RESTUtils.getJSON(
				endpoint.toExternalForm() + "/v2/images", securityToken,
				imageDetails);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}

		List<Map> imagesMapList = (List) response.get("images");

		if (!Utils.isEmpty(imagesMapList)) {
			for (Map imageMap : imagesMapList) {
				NFVIImageInfo imageInfo = OpenStackImageMapper
						.toImageInfo(imageMap);
				images.add(imageInfo);
			}
		}

		return images;
	}

	/**
	 * An empty id returns null without a request; otherwise the whole parsed body, not a nested
	 * element, is passed to the mapper.
	 */
	public NFVIImageInfo getImageById(String id) throws Exception {

		NFVIImageInfo image = null;

		if (Utils.isEmpty(id)) {
			return image;
		}

		String osResp = RESTUtils.getJSON(endpoint.toExternalForm()
				+ "/v2/images/" + id, securityToken, null);

		Map response = JSONUtils.toMap(osResp);
		image = OpenStackImageMapper.toImageInfo(response);
		return image;
	}

}
