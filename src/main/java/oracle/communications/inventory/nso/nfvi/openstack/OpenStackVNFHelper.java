/*
 * Drives VNF lifecycle operations on OpenStack through OpenStackClient, using untyped request maps
 * with string keys. Instantiation prepares the flavor and image and creates the server with
 * optional boot data from the descriptor's VNFConfigManager. It then waits for the server to
 * become active and lets the VNFConnectionManager run post-create work and push configuration,
 * deleting the server if any of these steps fails. Termination runs the connection manager's
 * pre-destroy step, deletes the server by name and polls until it is gone. Upgrade and replace
 * both terminate and then instantiate with the same request. rebootVM picks an action from the VM
 * status, and getServerInfo converts a server map into an NFVIServerInfo.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.nfvi.VNFConfigManager;
import oracle.communications.inventory.nso.nfvi.VNFConnectionManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.nfvi.helper.NFVIUtils;

public class OpenStackVNFHelper {

	private static final Log log = LogFactory.getLog(OpenStackVNFHelper.class);

	/**
	 * Works by name: if a server called vnfName already exists, it is returned unchanged, with
	 * nothing created or configured. Reads "vnfdName", "networks", "vnfName", "flavor",
	 * "imageName", "serverGroupId", "params" and "securityGroups", plus "vnfuserName" and
	 * "vnfPasswd" for the config push. Returns null when no flavor can be obtained.
	 */
	public static NFVIServerInfo processInstantiate(OpenStackClient osClient, Map request) throws Exception {
		if (log.isDebugEnabled()) log.debug("", new Object[] { "Entering to processInstantiate" });
		String vnfId = null;
		String encodedFileContent = null;
		validateInstatiateRequest(osClient, request);
		
		String vnfdName = (String) request.get("vnfdName");
		List<Map> networks =  (List<Map>) request.get("networks");
		String vnfName = (String) request.get("vnfName");
		Map<String,Object> flavor = (Map<String,Object>) request.get("flavor");
		String imageName = (String) request.get("imageName");
		String serverGroupId = (String) request.get("serverGroupId");
		Map additionalParams = (Map) request.get("params"); 
	    String securityGroups = (String)request.get("securityGroups"); 
		NFVIServerInfo vSrxServer = osClient.getServer(vnfName);
		
		if (vSrxServer == null) {
			VNFConfigManager vnfConfMgr = NFVIAdapterHelper.getVNFConfigManager(vnfdName);

			// Boot data is optional: with no config manager, or a null boot config, the server is
			// created with null encodedFileContent.
			if (!Utils.checkNull(vnfConfMgr)) { 
				Object bootConfig = vnfConfMgr.getBootConfig(request);				
				if (!Utils.checkNull(bootConfig)) {					
					encodedFileContent = (String) bootConfig;
				}
			} 

			// A null flavor result is logged and returns null before any server exists, so there
			// is nothing to clean up.
			NFVIFlavorInfo flvrMap = OpenStackResourceHelper.createFlavor(osClient, flavor);
			if (Utils.checkNull(flvrMap)) {
				NFVIUtils.logValidationException(log, false, "nso.vim.flavor.notFound", flavor);
				return null;
			}
			Map<String, String> imageDetails = new HashMap<String, String>(1);
			imageDetails.put("name", imageName);
			List<NFVIImageInfo>imagesList =OpenStackResourceHelper.getImages(osClient, imageDetails);
			if (Utils.isEmpty(imagesList)) {
				NFVIUtils.logValidationException(log, false, "nso.vim.image.notFound", imageName);
			}
			NFVIImageInfo imageInfo = imagesList.get(0);
			if (Utils.checkNull(imageInfo)) {
				NFVIUtils.logValidationException(log, false, "nso.vim.image.notFound", imageName);
			}

			if (log.isInfoEnabled()) log.info("", false, new Object[] { "Creating server -> " + vnfName });
			// Scheduler hints stay empty unless serverGroupId is given, in which case they hold
			// one "group" entry.
			Map<String,String>vmGroupInfo=new LinkedHashMap<>();
			if(serverGroupId!=null) {
				vmGroupInfo.put("group",serverGroupId);
			}
			vSrxServer = osClient.createServer(vnfName, imageInfo, flvrMap, networks, encodedFileContent, vmGroupInfo,
					additionalParams, securityGroups);
			if (log.isDebugEnabled()) log.debug("", new Object[] { false, "Server Details: " + vSrxServer });
			vnfId = vSrxServer.getId();
			if (log.isInfoEnabled()) log.info("", false, new Object[] { vnfId + " initiate done and waiting for server to come up." });
			
			// Every step after createServer sits inside this try, so a failure while waiting, in
			// post-create work or in the configuration push removes the new server before the
			// exception propagates.
			try {
			   boolean state = osClient.waitUntilActive(vSrxServer);
			   if (!state) {
				   log.error("", false, new Object[] { vnfId + " VM unable to come up after create!!!" });
				   throw new Exception("VM unable to come up after create");
			   }
				
				VNFConnectionManager vnfConfigManagerProtocolManager = NFVIAdapterHelper.getVNFConnectionManager(vnfdName);
				if (log.isDebugEnabled()) log.debug("", new Object[] { "Invoking the postCreateServer for any additional task." });
				if(vnfConfigManagerProtocolManager != null)
				vnfConfigManagerProtocolManager.postCreateServer(request);
			
				// vnfConfMgr was never required to be present, so the config lookup is guarded
				// separately here.
				Object config = vnfConfMgr != null ? vnfConfMgr.getConfig(request) : null;
				String absolutePath = null;
				if (!Utils.checkNull(config)) {
					if (log.isInfoEnabled()) log.info("", false, new Object[] { "Config found, push the basic configuration." });
					// The config value is used as a file path and pushed to the first network
					// entry's "ip_address", with credentials taken from the request.
					absolutePath = (String) config;				
					String userName = (String) request.get("vnfuserName");
					String passwd = (String) request.get("vnfPasswd");
					Map<String, Object> configRequest = new HashMap<String, Object>(); 
					String ipAddress = getManagementIpAddress(networks);
					configRequest.put("ipAddress", ipAddress);
					configRequest.put("filePath", absolutePath);
					configRequest.put("userName", userName);
					configRequest.put("password", passwd);
					if (log.isDebugEnabled()) log.debug("", new Object[] { "Invoking the push configuration." });
					if(vnfConfigManagerProtocolManager != null)
					   vnfConfigManagerProtocolManager.pushConfiguration(configRequest);
				}
			
			} catch (Exception e) {
				// A failed delete is only logged, so the caller still receives the original
				// exception e.
				try{
				osClient.deleteServer(vSrxServer);
				} catch (Exception cliEx) {
					cliEx.printStackTrace();
					log.error("", new Object[] { "Delete failed during errors after VNF instantiate" });
				}
				throw e;
			}

		} else {
			if (log.isDebugEnabled()) log.debug("", new Object[] { false, "Server already exists in OpenStack" });
		}

		if (log.isDebugEnabled()) log.debug("", new Object[] { false, "Exiting from processInstantiate" });
		return vSrxServer;
	}

    /**
     * Each failed check is reported through logValidationException with false; whether processing
     * stops is decided there.
     */
    private static void validateInstatiateRequest(OpenStackClient osClient, Map request) throws ValidationException {
		if (Utils.checkNull(osClient)) {
			NFVIUtils.logValidationException(log, false, "nso.clients.vim.isNull");
		}
		// "flavor" must be a non-null Map with a non-empty "flavorName"; a value that is not a Map
		// fails the cast.
		if (Utils.checkNull(request.get("flavor")) || Utils.isEmpty((String) ((Map) request.get("flavor")).get("flavorName"))) {
			NFVIUtils.logValidationException(log, false, "nso.vim.flavor.isEmpty");
		}
		if (Utils.isEmpty((String) request.get("imageName"))) {
			NFVIUtils.logValidationException(log, false, "nso.vim.image.isEmpty");
		}
		if (Utils.isEmpty((String) request.get("vnfName"))) {
			NFVIUtils.logValidationException(log, false, "nso.vim.vnf.nameEmpty");
		}
		if (Utils.isEmpty((String) request.get("vnfdName"))) {
			NFVIUtils.logValidationException(log, false, "nso.vim.vnfd.nameEmpty");
		}
	}
    
	/**
	 * Returns the OpenStack id of the deleted server, or null when no server named vnfName exists.
	 * vnfdName is used only to find the connection manager.
	 */
	public static String processTerminate(OpenStackClient osClient, Map req) throws Exception {

		if (log.isDebugEnabled()) log.debug("", new Object[] { "Entering to processTerminate" });
		String vnfId = null;
		validateTerminateRequest(req);
		String vnfName = (String) req.get("vnfName");
		String vnfdName = (String) req.get("vnfdName");
			
		VNFConnectionManager vnfConnMgr = NFVIAdapterHelper.getVNFConnectionManager(vnfdName);

		NFVIServerInfo vSrxServer = osClient.getServer(vnfName);
		if (vSrxServer != null) {
			vnfId = vSrxServer.getId();

			if (log.isDebugEnabled()) log.debug("", new Object[] { "Invoking the postCreateServer for any additional task." });
			// preDestroyServer runs before deleteServer so the connection manager can act while
			// the VM still exists.
			if(vnfConnMgr != null)
			   vnfConnMgr.preDestroyServer(req);
			if (log.isInfoEnabled()) log.info("", false, new Object[] { "Terminating the Server -> " + vnfName });
			osClient.deleteServer(vSrxServer);
		
			// Wait up to 30 polls for the server to disappear
			int myCount = 30;
			// Polls at most 30 times with 2-second sleeps, about 60 seconds. If the server is
			// still listed after that, the method returns without an error.
			while (osClient.getServer(vnfName) != null && myCount > 0) {
				myCount--;
				Thread.sleep(2000);
			}		
		}

		if (log.isDebugEnabled()) log.debug("", new Object[] { "Exiting from processTerminate" });
		return vnfId;
	}

	private static void validateTerminateRequest(Map req) throws ValidationException {
		if (log.isDebugEnabled())log.debug("", new Object[]{"Entering to validateTerminateRequest"});		
		if (Utils.checkNull(req)) {
			NFVIUtils.logValidationException(log, false, "nso.ws.objectNull", req);
		}
		if (Utils.isEmpty((String) req.get("vnfName"))) {
			NFVIUtils.logValidationException(log, false, "nso.vim.vnf.nameEmpty");
		}
		if (log.isDebugEnabled())log.debug("", new Object[]{"Exiting from validateTerminateRequest"});
	}

	/**
	 * Looks the VM up by vnfName and uses vnfId only in the not-mapped message. It returns the
	 * VM's OpenStack id, not the request's vnfId. The action chosen is: SUSPENDED→RESUME,
	 * PAUSED→UNPAUSE, LOCK→UNLOCK, SHUTOFF→START, any other status→REBOOT. It is sent as an
	 * "id"/"action" map.
	 */
	public static String rebootVM(OpenStackClient osClient, Map request) throws Exception {
		if (log.isDebugEnabled()) log.debug("", new Object[] { "Entering to rebootVM" });
		String vnfName = (String) request.get("vnfName");
		String vnfId = (String) request.get("vnfId");

		NFVIServerInfo server = osClient.getServer(vnfName);
		if (Utils.checkNull(server)) {
			NSOUtils.logValidationException(log, true, "nso.vnf.vmNotMapped", vnfId);
		}

		String vnfVmId = server.getId();
		Map<String, String> vmServer = new HashMap<String, String>();
		vmServer.put("id", vnfVmId);

		if (server != null) {
			String status = server.getStatus();
			if (log.isDebugEnabled()) log.debug("", new Object[] { "Found the VNF [" + vnfName + "] in VIM with status [" + status + "]" });
			if ("SUSPENDED".equals(status)) {
				if (log.isDebugEnabled())log.debug("", new Object[]{"Invoke RESUME action as the VNF [" + vnfName + "] is in SUSPENDED status."});
				vmServer.put("action", "RESUME");
			} else if ("PAUSED".equals(status)) {
				if (log.isDebugEnabled())log.debug("", new Object[]{"Invoke UNPAUSE action as the VNF [" + vnfName + "] is in PAUSED status."});
				vmServer.put("action", "UNPAUSE");
			} else if ("LOCK".equals(status)) {
				if (log.isDebugEnabled())log.debug("", new Object[]{"Invoke UNLOCK action as the VNF [" + vnfName + "] is in LOCK status."});
				vmServer.put("action", "UNLOCK");
			} else if ("SHUTOFF".equals(status)) {
				if (log.isDebugEnabled())log.debug("", new Object[]{"Invoke START action as the VNF [" + vnfName + "] is in SHUTOFF status."});
				vmServer.put("action", "START");
			} else {
				if (log.isDebugEnabled())log.debug("", new Object[]{"Invoke REBOOT action on the VNF [" + vnfName + "]."});
				vmServer.put("action", "REBOOT");
			}
			// When the status is exactly "REBOOT", no request is sent, but the VM id is still
			// returned.
			if (!"REBOOT".equals(status)) {
				osClient.rebootServer(vmServer);
			}
		

		}
		if (log.isDebugEnabled()) log.debug("", new Object[] { "Exiting from rebootVM" });
		return vnfVmId;
	}

	/**
	 * Returns null for a null or empty list; otherwise returns the first entry's "ip_address",
	 * which is itself null if that key is absent.
	 */
	private static String getManagementIpAddress(List<Map> networksInterfaces) throws Exception {
		String mgmtIpAddress = null;
		if (networksInterfaces == null || networksInterfaces.isEmpty()) {
			return mgmtIpAddress;
		}
		// The first network interface is taken as the management interface
		Iterator<Map> iterator = networksInterfaces.iterator();
		if(iterator.hasNext()) {
			  Map networkIntMap = iterator.next();
			  mgmtIpAddress = (String) networkIntMap.get("ip_address");
		}
		return mgmtIpAddress;
	}
	
	/**
	 * Terminates and then instantiates with the same request. Termination's wait is bounded, so a
	 * server still listed by name afterwards is returned as-is by processInstantiate instead of
	 * being recreated.
	 */
	public static NFVIServerInfo processUpgrade(OpenStackClient osClient, Map req) throws Exception {
		if(log.isDebugEnabled())log.debug("", new Object[]{"Entering processUpgrade"});
		processTerminate(osClient, req);
		NFVIServerInfo serverDetails = processInstantiate(osClient, req);
		if(log.isDebugEnabled())log.debug("", new Object[]{"Exiting processUpgrade"});
		return serverDetails;
	}
	
	/**
	 * Same terminate-then-instantiate flow as processUpgrade, with the same request map.
	 */
	public static NFVIServerInfo processReplace(OpenStackClient osClient, Map req) throws Exception {
		if(log.isDebugEnabled())log.debug("", new Object[]{"Entering processReplace"});
		processTerminate(osClient, req);
		NFVIServerInfo serverDetails = processInstantiate(osClient, req);
		if(log.isDebugEnabled())log.debug("", new Object[]{"Exiting processReplace"});
		return serverDetails;
	}
	
    /**
     * The request must contain a "server" map. A "status" of "Active" in any case gives "Success",
     * and any other or missing status gives "Failure". For example, "ACTIVE" maps to "Success" and
     * "BUILD" maps to "Failure".
     */
    public static NFVIServerInfo getServerInfo(Map request) {
    	if (log.isDebugEnabled()) log.debug("", new Object[] { "Start getServerInfo" });    	
        NFVIServerInfo serverInfo = new NFVIServerInfo();
    	Map serverDetails = (Map) request.get("server");
    	if ("Active".equalsIgnoreCase((String) serverDetails.get("status"))) {
    		serverInfo.setStatus("Success");
    	} else {
    		serverInfo.setStatus("Failure");
    	}
    	// id and name are copied straight from the server map and may be null if absent.
    	serverInfo.setId((String) serverDetails.get("id"));
    	serverInfo.setName((String) serverDetails.get("name"));
    	if (log.isDebugEnabled()) log.debug("", new Object[] { "End getServerInfo" });
    	return serverInfo;
    }
}
