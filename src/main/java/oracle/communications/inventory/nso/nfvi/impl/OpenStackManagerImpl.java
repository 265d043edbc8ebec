/*
 * Serves virtual network function lifecycle and virtual infrastructure resource requests against
 * an OpenStack cloud. Nearly every operation first obtains an OpenStackClient for the given VIM
 * through getOSClient and then hands the client and the request map to a helper:
 * OpenStackVNFHelper for instantiate, terminate, upgrade, replace and reboot, and
 * OpenStackResourceHelper for networks, subnets, ports, flavors, images, server groups, routers,
 * servers, hypervisors, zones and security groups. Instantiate, upgrade and replace look the
 * server up again by id after the helper returns, so callers get the server as the client reports
 * it. The only shared state is the static logger, so calls need no particular order; rebuild drops
 * the client held for a VIM id.
 */
package oracle.communications.inventory.nso.nfvi.impl;

import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.VNFLifeCycleManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIHypervisorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVINetworkInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISecurityGroupInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISubnetInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIZoneInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIUtils;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackClient;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackConfigureVNF;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackResourceHelper;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackVNFHelper;

/**
 * Implements both the resource interface and the lifecycle interface; with no instance fields, one
 * instance can serve requests for any number of VIMs.
 */
public class OpenStackManagerImpl implements NFVIManager, VNFLifeCycleManager {
	/**
	 * Every debug message below sits behind isDebugEnabled, so the log call is skipped entirely
	 * when debug output is off.
	 */
	private static final Log log =  LogFactory.getLog(OpenStackManagerImpl.class);
	
	/**
	 * Single place where a client for a VIM is obtained; every VIM operation here except rebuild
	 * and the two configuration methods goes through it, so overriding it changes the client they
	 * all use.
	 */
	public OpenStackClient getOSClient(NFVIVimInfo vimInfo) throws Exception{
		return NFVIUtils.getOSClient(vimInfo);		
	}
	
	@Override
	public NFVIServerInfo instantiateVNF(NFVIVimInfo vimInfo, Map request) throws Exception {

		OpenStackClient osClient = getOSClient(vimInfo);
		NFVIServerInfo serverInfo = null;
		String vmId = null;
		// The helper's result is used only for its id; the object returned to the caller is the
		// separate lookup below.
		NFVIServerInfo vnfDetails = OpenStackVNFHelper.processInstantiate(osClient, request);
		if(null != vnfDetails) {
			vmId = vnfDetails.getId();
		}
		
		// The returned server is whatever the client reports for that id, not the object the
		// helper built.
		serverInfo = osClient.getServerById(vmId);
		
		
		return serverInfo;
	}

	@Override
	public NFVIServerInfo terminateVNF(NFVIVimInfo vimInfo, Map request) throws Exception {
		OpenStackClient osClient = getOSClient(vimInfo);
		NFVIServerInfo serverInfo = null;
		// Only the id returned by the helper is kept; the server itself is not queried after
		// termination.
		String vnfId = OpenStackVNFHelper.processTerminate(osClient, request);
		
		//Returning a dummy VNFServer contain the Status as success.
		serverInfo = new NFVIServerInfo();
		serverInfo.setId(vnfId);
		// The status is fixed text; it is reached only when processTerminate returns without
		// throwing, because any exception propagates out of this method first.
		serverInfo.setStatus("Success");
		
		return serverInfo;
	}

	@Override
	public NFVIServerInfo upgradeVNF(NFVIVimInfo vimInfo, Map request) throws Exception {
		OpenStackClient osClient = getOSClient(vimInfo);
		NFVIServerInfo serverInfo = null;
		
		
		// A null result from the helper skips the lookup and is returned as null.
		serverInfo = OpenStackVNFHelper.processUpgrade(osClient, request);
		if(null != serverInfo) {
			// Replaces the helper's object with the client's current view of the same server id.
			serverInfo = osClient.getServerById(serverInfo.getId());
		}
		return serverInfo;
	}
	
	@Override
	public NFVIServerInfo replaceVNF(NFVIVimInfo vimInfo, Map vnfDetailsMap)
			throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to replaceVNF");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);
		// Same pattern as upgrade: a null result is returned unchanged, otherwise the id drives a
		// fresh lookup.
		NFVIServerInfo vnfDetails = OpenStackVNFHelper.processReplace(osClient, vnfDetailsMap);
		if(null != vnfDetails) {
			vnfDetails = osClient.getServerById(vnfDetails.getId());
		}
			
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from replaceVNF");
		}
		
		return vnfDetails;
	}


	@Override
	public String rebootVNF(NFVIVimInfo vimInfo, Map request) throws Exception {
		if(log.isDebugEnabled()) {
			// The entry and exit messages for reboot read "heal", which matters when searching
			// logs for this operation.
			log.debug("", "Entering to heal");
		}
		String response = null;
		
		OpenStackClient osClient = getOSClient(vimInfo);
		// The helper's string response is returned to the caller unchanged.
		response = OpenStackVNFHelper.rebootVM(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from heal");
		}
		
		return response;
		
	}
	
	@Override
	public String pushConfiguration(NFVIVimInfo vimInfo, Map request) throws Exception {
		return null;
	}

	@Override
	public String pushCapabilityConfiguration(NFVIVimInfo vimInfo, Map request, Map capabilities)
			throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to pushCapabilityConfiguration");
		}
		
		// The VIM info is not used here; the configurer is built only from the request and the
		// capability map.
		OpenStackConfigureVNF configVNF = new OpenStackConfigureVNF(request, capabilities);
		configVNF.process();
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from pushCapabilityConfiguration");
		}
		// The returned message is fixed text and reports nothing about what process() did;
		// failures surface only as exceptions thrown from process().
		return "VNF capabilties configuration process started in background.";
	}
	
	//VIM Management
	
	////////////////// Network Operations //////////////////////
	
	@Override
	public NFVINetworkInfo createNetwork(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to createNetwork");
		}
		
		NFVINetworkInfo netInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		netInfo = OpenStackResourceHelper.createNetwork(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from createNetwork");
		}
		
		return netInfo;
	}
	
	@Override
	public NFVINetworkInfo deleteNetwork(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to deleteNetwork");
		}
		
		NFVINetworkInfo nwInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		nwInfo = OpenStackResourceHelper.deleteNetwork(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from deleteNetwork");
		}
		
		return nwInfo;
	}
	
	@Override
	public List<NFVINetworkInfo> getNetworks(NFVIVimInfo vimInfo, Map networkDetails) throws Exception
	{
		// The two-argument form is the cascade=false case of the overload below.
		return getNetworks(vimInfo, networkDetails, false);
	}
	
	@Override
	public List<NFVINetworkInfo> getNetworks(NFVIVimInfo vimInfo, Map networkDetails, boolean cascade) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getNetworks");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);	
		// The cascade flag is passed to the helper unchanged; this method does no filtering of its
		// own.
		List<NFVINetworkInfo> networksList = OpenStackResourceHelper.getNetworks(osClient, networkDetails, cascade);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getNetworks");
		}
		
		return networksList;
	}

	
	//////////////////// Subnet Operations /////////////////////
	
	@Override
	public NFVISubnetInfo createSubnet(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to createSubnet");
		}
		
		NFVISubnetInfo subnetInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		// Creation details and defaults are handled entirely by the helper; the result is returned
		// unchanged.
		subnetInfo = OpenStackResourceHelper.createSubnet(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from createSubnet");
		}
		
		return subnetInfo;
	}
	
	@Override
	public NFVISubnetInfo deleteSubnet(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to deleteSubnet");
		}
		
		NFVISubnetInfo subnetInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		subnetInfo = OpenStackResourceHelper.deleteSubnet(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from deleteSubnet");
		}
		
		return subnetInfo;
	}
	
	@Override
	public List<NFVISubnetInfo> getSubnets(NFVIVimInfo vimInfo, Map subnetDetails) throws Exception
	{
		// As with networks, the short form means cascade=false.
		return getSubnets(vimInfo, subnetDetails, false);
	}
	
	@Override
	public List<NFVISubnetInfo> getSubnets(NFVIVimInfo vimInfo, Map subnetDetails, boolean cascade) throws Exception {

		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getSubnets");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);
		// The cascade flag and the filter map go to the helper unchanged; the exit log repeats the
		// entry message, so two "Entering to getSubnets" lines mark one call.
		List<NFVISubnetInfo> subnetsList = OpenStackResourceHelper.getSubnets(osClient, subnetDetails, cascade);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getSubnets");
		}
		
		return subnetsList;
	}

	
	////////////////Port Operations///////////////////////
	
	@Override
	public NFVIPortInfo createPort(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to createPort");
		}
		
		NFVIPortInfo portInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		// The port described by the request map is created by the helper and its description
		// returned unchanged.
		portInfo = OpenStackResourceHelper.createPort(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from createPort");
		}
		
		return portInfo;
	}
	
	@Override
	public NFVIPortInfo deletePort(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to deletePort");
		}
		
		NFVIPortInfo portInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		// The helper's return value is discarded and portInfo is never assigned, so this method
		// returns null on every path that does not throw.
		OpenStackResourceHelper.deletePort(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from deletePort");
		}
		
		return portInfo;
	}
	
	@Override
	public List<NFVIPortInfo> getPorts(NFVIVimInfo vimInfo, Map portDetails) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getPorts");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);
		// Unlike networks and subnets, ports have no cascade overload; the filter map is the only
		// input.
		List<NFVIPortInfo> portsList = OpenStackResourceHelper.getPorts(osClient, portDetails);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getPorts");
		}
		
		return portsList;
	}
	
	/////////////////////// Flavor Operations ////////////////////////
	
	
	@Override
	public NFVIFlavorInfo createFlavor(NFVIVimInfo vimInfo, Map request) throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to createFlavor");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);
		
		// The flavor definition comes entirely from the request map; validation, if any, happens
		// in the helper.
		NFVIFlavorInfo flavorInfo = OpenStackResourceHelper.createFlavor(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from createFlavor");
		}
		
		return flavorInfo;
	}
	
	@Override
	public void deleteFlavor(NFVIVimInfo vimInfo, Map request)
			throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to deleteFlavor");
		}
		OpenStackClient osClient = getOSClient(vimInfo);
		
		// Returns nothing, so success is signalled only by the absence of an exception.
		OpenStackResourceHelper.deleteFlavor(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from deleteFlavor");
		}
		
	}
	
	@Override
	public List<NFVIFlavorInfo> getFlavors(NFVIVimInfo vimInfo) throws Exception 
	{

		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getFlavors");
		}
		
		List<NFVIFlavorInfo> response = null;
		
		OpenStackClient osClient = getOSClient(vimInfo);
		
		// Takes no filter map, so whatever the helper returns for the whole VIM comes back.
		response = OpenStackResourceHelper.getFlavors(osClient);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getFlavors");
		}
		
		return response;
		
	}
	
	//////////////////////// Image Operations /////////////////////////////////
	
	@Override
	public List<NFVIImageInfo> getImages(NFVIVimInfo vimInfo, Map imageDetails) throws Exception 
	{
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getImage");
		}
		
		List<NFVIImageInfo> response = null;
		
		OpenStackClient osClient = getOSClient(vimInfo);

		// The image filter map goes to the helper unchanged.
		response = OpenStackResourceHelper.getImages(osClient, imageDetails);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getImage");
		}
		
		return response;
		
	}
	
	@Override
	public List<Map> getServerGroups(NFVIVimInfo vimInfo) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getServerGroups");
		}
		
		List<Map> response = null;
		OpenStackClient osClient = getOSClient(vimInfo);

		// Server groups come back as untyped maps rather than an NFVI info type, so callers read
		// their fields by key.
		response = OpenStackResourceHelper.getServerGroups(osClient);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getServerGroups");
		}
		
		return response;
	}
	
	@Override
	public Map createServerGroup(NFVIVimInfo vimInfo, Map request) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to createServerGroup");
		}
		
		Map res = null;
		OpenStackClient osClient = getOSClient(vimInfo);

		res = OpenStackResourceHelper.createServerGroup(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from createServerGroup");
		}
		
		return res;
		
	}
	
	@Override
	public Map deleteServerGroup(NFVIVimInfo vimInfo, String serverGroupId) throws Exception {
		
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to deleteServerGroup");
		}
		
		Map res = null;
		OpenStackClient osClient = getOSClient(vimInfo);

		// Unlike the other delete operations, this one takes the id string directly instead of a
		// request map.
		res = OpenStackResourceHelper.deleteServerGroup(osClient, serverGroupId);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from deleteServerGroup");
		}
		
		return res;
	}
	
	////////////////// Operations for Router ///////////////////////////////
	@Override
	public List<Map> getRouters(NFVIVimInfo vimInfo, Map routerDetails) throws Exception 
	{
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getRouters");
		}
		
		List<Map> response = null;
		
		OpenStackClient osClient = getOSClient(vimInfo);

		// Routers, like server groups, are returned as untyped maps built by the helper.
		response = OpenStackResourceHelper.getRouters(osClient, routerDetails);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getRouters");
		}
		
		return response;
		
	}
	
	@Override
	public Map createRouter(NFVIVimInfo vimInfo, Map routerDetails) throws Exception 
	{
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to createRouter");
		}
		
		Map res = null;
		OpenStackClient osClient = getOSClient(vimInfo);

		// The router details map both describes the router to create and is the only input besides
		// the client.
		res = OpenStackResourceHelper.createRouter(osClient, routerDetails);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from createRouter");
		}
		
		return res;
		
	}
	
	@Override
	public void deleteRouter(NFVIVimInfo vimInfo, Map routerDetails) throws Exception
	{
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to deleteRouter");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);

		// Like deleteFlavor, failure is reported only by an exception.
		OpenStackResourceHelper.deleteRouter(osClient, routerDetails);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from deleteRouter");
		}		
	}
	
	@Override
	public Object customCall(String action, Object request) throws Exception {
		
		return null;
	}
	
	@Override
	public List<NFVIServerInfo> getServers(NFVIVimInfo vimInfo) throws Exception {

		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getServers");
		}
		
		// Delegates with a null request, so the helper must treat null as "no filter"; a debug
		// trace shows both this entry message and the overload's.
		return getServers(vimInfo, null);

	}
	
	@Override
	public List<NFVIServerInfo> getServers(NFVIVimInfo vimInfo, Map request) throws Exception {

		if(log.isDebugEnabled()) {
			log.debug("", "Entering to getServer");
		}
		
		List<NFVIServerInfo> response = null;
		
		OpenStackClient osClient = getOSClient(vimInfo);

		// The request map, possibly null when called from the overload above, reaches the helper
		// unchanged.
		response = OpenStackResourceHelper.getServers(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from getServer");
		}
		
		return response;
	
	}
	
	@Override
	public List<NFVIHypervisorInfo> getHypervisors(NFVIVimInfo vimInfo) throws Exception {

		if(log.isDebugEnabled())
		{
			// The debug messages here read "getServer", so hypervisor calls appear under that name
			// in logs.
			log.debug("", "Entering to getServer");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);
		
		// Unlike the other resource calls, the VIM info is passed to the helper alongside the
		// client.
		List<NFVIHypervisorInfo> hypervisorList = OpenStackResourceHelper.getHypervisors(osClient, vimInfo);
		
		if(log.isDebugEnabled())
		{
			log.debug("", "Exiting from getServer");
		}
		
		return hypervisorList;
	}
	
	@Override
	public List<NFVIZoneInfo> getZones(NFVIVimInfo vimInfo) throws Exception
	{

		if(log.isDebugEnabled())
		{
			log.debug("", "Entering to getZones");
		}
		
		OpenStackClient osClient = getOSClient(vimInfo);
		
		// Zones take no filter; the helper needs only the client.
		List<NFVIZoneInfo> zonesList = OpenStackResourceHelper.getZones(osClient);
		
		if(log.isDebugEnabled())
		{
			log.debug("", "Exiting from getZones");
		}
		
		return zonesList;
	}

	@Override
	public void rebuild(NFVIVimInfo vimInfo) {
		if(log.isDebugEnabled()) {
			log.debug("", "Attempting to rebuild.");
		}
		// Does not obtain a client itself; it only invalidates the one tied to the VIM id, so the
		// next getOSClient call for that VIM goes back to NFVIUtils. A null vimInfo fails here
		// with a NullPointerException.
		NFVIUtils.invalidateOSClient(vimInfo.getId());		
	}

	@Override
	public List<NFVISecurityGroupInfo> listSecurityGroups(NFVIVimInfo vimInfo, Map request, Boolean allTenant) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getSecurityGroups");
		}
		OpenStackClient osClient = getOSClient(vimInfo);
		// The boxed allTenant flag, which may be null, is forwarded as is; any interpretation of
		// null is left to the helper.
		List<NFVISecurityGroupInfo> securityGrpMapList = OpenStackResourceHelper.listSecurityGroups(osClient, request, allTenant);
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getSecurityGroups");
		}
		return securityGrpMapList;
	}
	
	@Override
	public NFVISecurityGroupInfo getSecurityGroupById(NFVIVimInfo vimInfo, String id) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to getSecurityGroups");
		}
		OpenStackClient osClient = getOSClient(vimInfo);
		// Bypasses OpenStackResourceHelper and asks the client directly; the debug messages reuse
		// the listSecurityGroups names.
		NFVISecurityGroupInfo securityGrp = osClient.getSecurityGroupbyId(id);
		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from getSecurityGroups");
		}
		return securityGrp;
	}

	@Override
	public List<NFVIPortInfo> updatePort(NFVIVimInfo vimInfo, Map request) throws Exception {
		if(log.isDebugEnabled()) {
			log.debug("", "Entering to updatePort");
		}
		
		List<NFVIPortInfo> portInfo = null;
		OpenStackClient osClient = getOSClient(vimInfo);
		// Returns a list, so a single request can yield descriptions of more than one port.
		portInfo = OpenStackResourceHelper.updatePort(osClient, request);
		
		if(log.isDebugEnabled()) {
			log.debug("", "Exiting from updatePort");
		}
		
		return portInfo;
	}
}
