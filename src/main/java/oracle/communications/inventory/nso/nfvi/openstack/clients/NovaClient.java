/*
 * Wraps a compute REST API under one base URL. Each public method appends a path to
 * endpoint.toExternalForm(), sends the request through RESTUtils with the shared token map, and
 * parses the JSON reply with JSONUtils. Flavor and server entries are turned into NFVI info
 * objects by OpenStackComputeMapper. Several methods build on others: getFlavor searches
 * listFlavors, createFlavor reuses a flavor found by getFlavor, createServer checks listServers
 * for the name before posting and then reads the new server back by id, and waitUntilActive polls
 * getServerInfo. Instances keep only what the constructor stores, so calls need no particular
 * order.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.openstack.mapper.OpenStackComputeMapper;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;

public class NovaClient {
	private static final Log log = LogFactory.getLog(NovaClient.class);

	/**
	 * Base URL that every request path is appended to; paths such as "/flavors" are joined by
	 * plain string concatenation.
	 */
	private URL endpoint;
	/**
	 * Passed unchanged as the second argument of every RESTUtils call this class makes.
	 */
	private Map<String, String> securityToken;
	private String tenantId;
	private String version;

	/**
	 * Stores the arguments as given, with no checks; a null endpoint fails only when a request
	 * method calls toExternalForm().
	 */
	public NovaClient(URL endpoint, String tenantId, Map<String, String> securityToken) throws Exception {
		this.endpoint = endpoint;
		this.tenantId = tenantId;
		this.securityToken = securityToken;
	}

	/**
	 * Pairs the arguments as key, value, key, value. For example ("name","vm1","status","ACTIVE")
	 * gives {name=vm1, status=ACTIVE} in that order. An odd count throws, a null array gives an
	 * empty map, and a repeated key keeps its last value.
	 */
	private static Map<String, String> getFilterMap(String... filter) throws Exception {
		Map<String, String> filterMap = new LinkedHashMap<String, String>();

		if (filter != null) {
			if (filter.length % 2 != 0) {
				throw new Exception("Incorrect number of filter arguments provided " + Arrays.asList(filter));
			}

			for (int i = 0; i < filter.length; i += 2) {
				filterMap.put(filter[i], filter[i + 1]);
			}
		}
		return filterMap;
	}

	/**
	 * Returns an empty list, never null, when the reply has no "flavors" entry or that entry is
	 * empty; otherwise it returns one mapped object per entry, in reply order.
	 */
	public List<NFVIFlavorInfo> listFlavors() throws Exception {
		List<NFVIFlavorInfo> flavors = new ArrayList<NFVIFlavorInfo>();
		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/flavors/detail", securityToken, null);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}
		List<Map> flavorsMap = (List) response.get("flavors");
		NFVIFlavorInfo flavor = null;
		if (!Utils.isEmpty(flavorsMap)) {
			for (Map flavorMap : flavorsMap) {
				flavor = OpenStackComputeMapper.toFlavorInfo(flavorMap);
				flavors.add(flavor);
			}
		}
		return flavors;
	}

	/**
	 * Matches the name exactly and case-sensitively, and returns the first match in listFlavors
	 * order, so with duplicate names the earlier one wins. Returns null without any request when
	 * Utils.isEmpty reports the name empty, and null when nothing matches. Each call fetches the
	 * whole flavor list again.
	 */
	public NFVIFlavorInfo getFlavor(String name) throws Exception {
		NFVIFlavorInfo resp = null;
		if (Utils.isEmpty(name)) {
			return resp;
		}
		List<NFVIFlavorInfo> flavors = listFlavors();
		if (!Utils.isEmpty(flavors)) {
			for (NFVIFlavorInfo flavor : flavors) {
				if (name.equals(flavor.getName())) {
					resp = flavor;
					break;
				}
			}
		}
		return resp;
	}

	public NFVIFlavorInfo getFlavorById(String flavorId) throws Exception {
		NFVIFlavorInfo resp = null;
		// The id is concatenated as given, so a null id becomes the literal path segment "null".
		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/flavors/" + flavorId, securityToken, null);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		Map flavorMap = (Map) response.get("flavor");
		resp = OpenStackComputeMapper.toFlavorInfo(flavorMap);
		return resp;
	}

	public NFVIServerInfo getServerInfo(String vimId) throws Exception {
		NFVIServerInfo resp = null;
		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/servers/" + vimId, securityToken, null);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}
		// Only the reply's "server" object is mapped; if it is absent, toServerInfo receives null.
		Map serverInfoMap = (Map) response.get("server");
		resp = OpenStackComputeMapper.toServerInfo(serverInfoMap);
		return resp;
	}

	/**
	 * Creation is keyed on the name alone. If getFlavor finds a flavor called "small", that flavor
	 * is returned as it is, even when its cpus, ram or disk differ from the arguments, and no POST
	 * is sent.
	 */
	public NFVIFlavorInfo createFlavor(String name, int cpus, int ram, int disk) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of createFlavor method" });
		}
		NFVIFlavorInfo flavorObject = null;
		flavorObject = getFlavor(name);

		if (flavorObject == null) {

			// A LinkedHashMap keeps the JSON field order as inserted: name, ram, vcpus, disk. Note
			// that cpus is sent under "vcpus".
			Map flavor = new LinkedHashMap(4);
			flavor.put("name", name);
			flavor.put("ram", ram);
			flavor.put("vcpus", cpus);
			flavor.put("disk", disk);

			Map request = new LinkedHashMap(1);
			request.put("flavor", flavor);
			String createFlavorRequest = JSONUtils.toJSON(request);
			if (log.isDebugEnabled()) {
				log.debug("", new Object[] { "Creation of flavor in nova" });
				log.debug("", new Object[] { createFlavorRequest });
			}
			Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/flavors",
			        securityToken, createFlavorRequest));

			// The new flavor is mapped from the "flavor" object in the POST reply, with no
			// follow-up GET.
			flavorObject = OpenStackComputeMapper.toFlavorInfo((Map) response.get("flavor"));
		}
		return flavorObject;
	}

	public List listAttachedInterface(String serverId, String attachmentId) throws Exception {
		String reqMsg = RESTUtils.getJSON(
		        endpoint.toExternalForm() + "/servers/" + serverId + "/os-interface/" + attachmentId,
		        securityToken, null);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}

		// A single attachment comes back under "interfaceAttachment" and is wrapped in a list.
		// Null when the response has neither that nor an "interfaceAttachments" entry.
		Object attachment = response.get("interfaceAttachment");
		if (attachment != null) {
			List attachments = new ArrayList();
			attachments.add(attachment);
			return attachments;
		}
		return (List) response.get("interfaceAttachments");
	}

	/**
	 * The caller's map is sent unchanged as the body under "interfaceAttachment", and the whole
	 * parsed reply is returned without mapping.
	 */
	public Map attachInterfaces(String serverId, Map identifierMap) throws Exception {
		Map interfaceAttachmentObject = new LinkedHashMap();
		interfaceAttachmentObject.put("interfaceAttachment", identifierMap);
		String interfaceAttachmentRequest = JSONUtils.toJSON(interfaceAttachmentObject);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Invoking os-interface API on nova" });
			log.debug("", new Object[] { interfaceAttachmentRequest });
		}
		String reqMsg = RESTUtils.postJSON(
		        endpoint.toExternalForm() + "/servers/" + serverId + "/os-interface",
		        securityToken, interfaceAttachmentRequest);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}
		return response;
	}

	public void detachInterfaces(String serverId, String attachmentId) throws Exception {
		RESTUtils.delete(
		        endpoint.toExternalForm() + "/servers/" + serverId + "/os-interface/" + attachmentId,
		        securityToken, null);
	}

	public Map createServerGroup(String serverGroupName, String policy) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of createServerGroup method" });
		}
		Map serverGroupObject = new LinkedHashMap();
		// The single policy is wrapped in a one-element list because the request field "policies"
		// is a list.
		List strList = new ArrayList<String>(Arrays.asList(new String[] { policy }));
		serverGroupObject.put("name", serverGroupName);
		serverGroupObject.put("policies", strList);

		Map request = new LinkedHashMap();
		request.put("server_group", serverGroupObject);
		String createServiceGroupRequest = JSONUtils.toJSON(request);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Invoking os-server-groups API on nova" });
			log.debug("", new Object[] { createServiceGroupRequest });
		}
		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/os-server-groups",
		        securityToken, createServiceGroupRequest));
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of createServerGroup method" });
		}
		return response;
	}

	public List<Map> listServerGroups() throws Exception {
		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/os-server-groups", securityToken, null);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);

		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}
		// Returns the raw maps from "server_groups", or null if the reply lacks that entry.
		return (List) response.get("server_groups");
	}

	public void deleteServerGroup(String serverGroupId) throws Exception {
		RESTUtils.delete(endpoint.toExternalForm() + "/os-server-groups/" + serverGroupId, securityToken, null);
	}

	public void deleteFlavor(Map flavor) throws Exception {
		// Only the "id" entry of the map is used; a missing id makes the path end in "null".
		RESTUtils.delete(endpoint.toExternalForm() + "/flavors/" + flavor.get("id"), securityToken, null);
	}

	/**
	 * The filter map goes in the third argument of getJSON, which the other calls here leave null.
	 * Unlike listFlavors, this returns null rather than an empty list when no servers come back.
	 */
	public List<NFVIServerInfo> listServers(Map serverInfo) throws Exception {
		List<NFVIServerInfo> resp = null;
		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/servers/detail", securityToken, serverInfo);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { reqMsg });
		}
		Map response = JSONUtils.toMap(reqMsg);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { response });
		}
		List<Map> serversInfo = (List) response.get("servers");
		NFVIServerInfo srvrInfo = null;
		if (!Utils.isEmpty(serversInfo)) {
			resp = new ArrayList<NFVIServerInfo>();
			for (Map serverInfoMap : serversInfo) {
				srvrInfo = OpenStackComputeMapper.toServerInfo(serverInfoMap);
				resp.add(srvrInfo);
			}
		}
		return resp;
	}

	/**
	 * Refuses to create a second server with the same name: it first lists servers filtered by
	 * name, and it posts a create request only when that list is empty. On success it reads the
	 * server back by its new id and returns the mapped result. If the name is already in use,
	 * serverObject stays null, so the method returns null unless log.validationException throws.
	 */
	public NFVIServerInfo createServer(String name, NFVIImageInfo imageInfo, NFVIFlavorInfo flavorInfo,
	        List<Map> connections, String encodedFileContent, Map vmGroupInfo, Map additionalInfo,
	        String securityGroups) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of createServer method" });
		}
		NFVIServerInfo resp = null;
		Map serverObject = null;
		Map<String, String> serverInfo = new HashMap<String, String>();
		serverInfo.put("name", name);
		// Duplicate check: only the "name" filter is sent.
		List<NFVIServerInfo> existingServers = listServers(serverInfo);
		if (Utils.isEmpty(existingServers)) {
			Map server = new LinkedHashMap();
			server.put("name", name);
			server.put("imageRef", imageInfo.getId());
			server.put("flavorRef", flavorInfo.getId());

			if (additionalInfo != null && additionalInfo.size() > 0) {
				Map metadata = (Map) additionalInfo.get("metadata");
				if (metadata != null && additionalInfo.size() > 0) {
					Map metadataMap = new LinkedHashMap();
					// only non-null metadata values are sent
					for (Object key : metadata.keySet()) {
						String value = (String) metadata.get(key);
						if (value != null) {
							metadataMap.put(key, value);
						}
					}
					server.put("metadata", metadataMap);
				}

				// The availability zone is copied only when Utils.isEmpty reports it non-empty.
				String availability_zone = (String) additionalInfo.get("availability_zone");
				if (!Utils.isEmpty(availability_zone)) {
					server.put("availability_zone", availability_zone);
				}
			}

			// Each connection becomes one network entry. When "enableDHCP" is the string "true",
			// the network is referenced by network_id. Otherwise a map that has a "network_id" key
			// is treated as a port and referenced by its "id". With neither, the "id" itself is
			// used as the network uuid. For example {enableDHCP:"false", network_id:"n1", id:"p1"}
			// gives {port:"p1"}.
			List<Map> cxList = new LinkedList<Map>();
			if (connections != null && !connections.isEmpty()) {
				Iterator<Map> cxIter = connections.iterator();
				boolean isDhcpEnabled;
				Map m;
				Map cx;
				while (cxIter.hasNext()) {
					cx = cxIter.next();
					m = new LinkedHashMap();
					// Boolean.parseBoolean returns false for a missing key or any text other than
					// "true" in any case, which sends that connection to the port or uuid
					// branches.
					isDhcpEnabled = Boolean.parseBoolean((String) cx.get("enableDHCP"));
					if (isDhcpEnabled) {
						m.put("uuid", cx.get("network_id"));
					} else if (cx.containsKey("network_id")) {
						m.put("port", cx.get("id"));
					} else {
						m.put("uuid", cx.get("id"));
					}
					cxList.add(m);
				}
			}
			// The "networks" field is left out entirely when no connections were given.
			if (!cxList.isEmpty()) {
				server.put("networks", cxList);
			}

			// Supplying user data also turns on the config drive; the content is sent as passed,
			// with no encoding done here.
			if (encodedFileContent != null) {
				server.put("user_data", encodedFileContent);
				server.put("config_drive", true);
				if (log.isDebugEnabled()) {
					log.debug("", new Object[] { "encodedFileContent = " + encodedFileContent });
				}
			}
			if (!Utils.isEmpty(securityGroups)) {
				// The split drops spaces around commas. For example "web , db,,ssh" gives web, db,
				// an empty entry and ssh; the empty entry is skipped by the check below.
				List<String> securityGroupList = Arrays.asList(securityGroups.split("\\s*,\\s*"));
				List<Map> secGroups = new LinkedList<Map>();
				Map securityGroupMap = null;
				for (final String securityGroup : securityGroupList) {

					if (!securityGroup.equalsIgnoreCase("")) {
						securityGroupMap = new LinkedHashMap();
						securityGroupMap.put("name", securityGroup);
						secGroups.add(securityGroupMap);
					}
				}
				server.put("security_groups", secGroups);
			}
			Map request = new LinkedHashMap(1);

			request.put("server", server);
			// The server group goes in "os:scheduler_hints", next to "server" at the top level of
			// the request rather than inside it, and only when vmGroupInfo has a "group" key.
			if (vmGroupInfo != null && !vmGroupInfo.isEmpty()) {
				Map serverGroup = new LinkedHashMap();
				if (vmGroupInfo.containsKey("group")) {
					String groupId = (String) vmGroupInfo.get("group");
					serverGroup.put("group", groupId);
					request.put("os:scheduler_hints", serverGroup);
				}
			}
			String createServiceRequest = JSONUtils.toJSON(request);
			if (log.isDebugEnabled()) {
				log.debug("", new Object[] { "Invoking os-server-groups API on nova" });
				log.debug("", new Object[] { createServiceRequest });
			}
			Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/servers",
			        securityToken, createServiceRequest));
			serverObject = (Map) response.get("server");

		} else {
			log.validationException("", new ValidationException(),
			        new Object[] { "Server with name " + name + " already exists." });
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of createServer method" });
		}
		if (!Utils.checkNull(serverObject)) {
			// Reads the server again by the id from the POST reply and maps the result of that
			// GET, not the POST reply itself.
			Map serverMap = (Map) JSONUtils.toMap(RESTUtils.getJSON(
			        endpoint.toExternalForm() + "/servers/" + serverObject.get("id"), securityToken,
			        null)).get("server");
			resp = OpenStackComputeMapper.toServerInfo(serverMap);
		}
		return resp;
	}

	public void deleteServer(NFVIServerInfo server) throws Exception {
		RESTUtils.delete(endpoint.toExternalForm() + "/servers/" + server.getId(), securityToken, null);
	}

	/**
	 * Picks one action from the map's "action" value, matched case-sensitively. RESUME, UNPAUSE,
	 * UNLOCK and START each send their own action body. Any other value, including a missing one,
	 * sends {"reboot":{"type":"SOFT"}}, so "start" in lower case gives a soft reboot.
	 */
	public void rebootServer(Map server) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of rebootServer method" });
		}
		String action = (String) server.get("action");
		Map reboot = new LinkedHashMap(1);
		if ("RESUME".equals(action)) {
			reboot.put("resume", "resume");
		} else if ("UNPAUSE".equals(action)) {
			reboot.put("unpause", "unpause");
		} else if ("UNLOCK".equals(action)) {
			reboot.put("unlock", "unlock");
		} else if ("START".equals(action)) {
			reboot.put("os-start", "os-start");
		} else {
			Map type = new LinkedHashMap(1);
			type.put("type", "SOFT");
			reboot.put("reboot", type);
		}
		String rebootServerRequest = JSONUtils.toJSON(reboot);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "rebooting server" });
			log.debug("", new Object[] { rebootServerRequest });
		}
		RESTUtils.postJSON(endpoint.toExternalForm() + "/servers/" + server.get("id") + "" + "/action", securityToken,
		        rebootServerRequest);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of rebootServer method" });
		}
	}

	/**
	 * Checks the server's status every two seconds, with no limit on attempts. It returns true
	 * once the status is "active" and false once it is "error", compared ignoring case. Any other
	 * status, such as "build", keeps it waiting. An empty status throws with the server object as
	 * JSON.
	 */
	public boolean waitUntilActive(NFVIServerInfo server) throws Exception {
		NFVIServerInfo serverObject;
		boolean state = false;
		while (true) {
			serverObject = getServerInfo(server.getId());

			if (Utils.isEmpty(serverObject.getStatus())) {
				throw new Exception("No Status Information Found in -> \n" + JSONUtils.toJSON(serverObject));
			}
			if (serverObject.getStatus().equalsIgnoreCase("active")) {
				state = true;
				break;
			}
			if (serverObject.getStatus().equalsIgnoreCase("error")) {
				break;
			}
			Thread.sleep(2000);
		}
		return state;
	}

	public Map getConsole(Map server) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of getConsole method" });
		}
		// Requests a console of type "novnc" through the server action endpoint and returns only
		// the "console" object from the reply.
		Map vnc = new LinkedHashMap();
		vnc.put("type", "novnc");
		Map request = new LinkedHashMap();
		request.put("os-getVNCConsole", vnc);
		String getConsoleRequest = JSONUtils.toJSON(request);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "getting console in nova" });
			log.debug("", new Object[] { getConsoleRequest });
		}
		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/servers/" + server.get("id")
		        + "/action", securityToken, getConsoleRequest));
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of getConsole method" });
		}
		return (Map) response.get("console");
	}

	public void addSecurityGroup(Map server, Map securityGroup) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of addSecurityGroup method" });
		}
		Map asg = new LinkedHashMap(1);
		asg.put("name", securityGroup.get("name"));
		Map request = new LinkedHashMap(1);
		request.put("addSecurityGroup", asg);
		String addSecurityGroupRequest = JSONUtils.toJSON(request);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "adding security group" });
			log.debug("", new Object[] { addSecurityGroupRequest });
		}
		// Only the security group's "name" entry is sent. The reply is parsed but discarded, and a
		// server map without "id" throws a NullPointerException at toString().
		JSONUtils.toMap(RESTUtils.postJSON(
		        endpoint.toExternalForm() + "/servers/" + server.get("id").toString() + "" + "/action", securityToken,
		        addSecurityGroupRequest));
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of addSecurityGroup method" });
		}
	}

	public List listHypervisors() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of listHypervisors method" });
		}

		String hypervisorDetails = RESTUtils.getJSON(endpoint.toExternalForm() + "/os-hypervisors/detail",
		        securityToken, null);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "got response from nova for hypervisors " + hypervisorDetails.toString() });
		}
		Map hypervisorDetailsMap = JSONUtils.toMap(hypervisorDetails);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of listHypervisors method" });
		}
		// Returns the raw "hypervisors" list without mapping, or null if the reply lacks it.
		return (List) hypervisorDetailsMap.get("hypervisors");
	}

	public List listZones() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of listZones method" });
		}
		String zoneDetails = RESTUtils.getJSON(endpoint.toExternalForm() + "/os-availability-zone/detail",
		        securityToken, null);
		Map zoneDetailsMap = JSONUtils.toMap(zoneDetails);
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of listZones method" });
		}
		// Returns the raw "availabilityZoneInfo" list, or null when the reply has no such entry.
		return (List) zoneDetailsMap.get("availabilityZoneInfo");
	}
}
