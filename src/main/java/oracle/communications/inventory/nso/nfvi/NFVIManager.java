/*
 * Declares the operations run against a virtualized infrastructure manager: networks, subnets,
 * ports, flavors, images, server groups, routers, servers, hypervisors, zones and security groups.
 * Most methods take an NFVIVimInfo naming the target manager, and many also take an untyped Map of
 * request parameters whose keys each implementation defines. Results come back as typed info
 * objects, as raw Maps, or not at all.
 */
package oracle.communications.inventory.nso.nfvi;

import java.util.List;
import java.util.Map;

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

public interface NFVIManager {

	public NFVINetworkInfo createNetwork(NFVIVimInfo vimInfo, Map param) throws Exception;

	public NFVINetworkInfo deleteNetwork(NFVIVimInfo vimInfo, Map param) throws Exception;

	public List<NFVINetworkInfo> getNetworks(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * withNetworkSubnet is handed to the implementation, which decides whether subnet details come
	 * with each network.
	 */
	public List<NFVINetworkInfo> getNetworks(NFVIVimInfo vimInfo, Map param, boolean withNetworkSubnet) throws Exception;

	public NFVISubnetInfo createSubnet(NFVIVimInfo vimInfo, Map param) throws Exception;

	public NFVISubnetInfo deleteSubnet(NFVIVimInfo vimInfo, Map param) throws Exception;

	public List<NFVISubnetInfo> getSubnets(NFVIVimInfo vimInfo, Map param) throws Exception;

	public List<NFVISubnetInfo> getSubnets(NFVIVimInfo vimInfo, Map param, boolean withNetwork) throws Exception;

	public NFVIPortInfo createPort(NFVIVimInfo vimInfo, Map param) throws Exception;

	public NFVIPortInfo deletePort(NFVIVimInfo vimInfo, Map param) throws Exception;

	public List<NFVIPortInfo> getPorts(NFVIVimInfo vimInfo, Map param) throws Exception;

	public NFVIFlavorInfo createFlavor(NFVIVimInfo vimInfo, Map param) throws Exception;

	public void deleteFlavor(NFVIVimInfo vimInfo, Map param) throws Exception;

	public List<NFVIFlavorInfo> getFlavors(NFVIVimInfo vimInfo) throws Exception;

	public List<NFVIImageInfo> getImages(NFVIVimInfo vimInfo, Map param) throws Exception;
	
	/**
	 * Server groups and routers come back as raw Maps rather than info types, so callers read
	 * their fields by key.
	 */
	public List<Map> getServerGroups(NFVIVimInfo vimInfo) throws Exception;

	public Map createServerGroup(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * Unlike the other deletes, the target is given by its id string rather than by a parameter
	 * Map.
	 */
	public Map deleteServerGroup(NFVIVimInfo vimInfo, String serverGroupId) throws Exception;
		
	public List<Map> getRouters(NFVIVimInfo vimInfo, Map param) throws Exception;

	public Map createRouter(NFVIVimInfo vimInfo, Map param) throws Exception;

	public void deleteRouter(NFVIVimInfo vimInfo, Map param) throws Exception;

	public List<NFVIServerInfo> getServers(NFVIVimInfo vimInfo) throws Exception;

	public List<NFVIServerInfo> getServers(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * Takes no NFVIVimInfo, so any target or context must travel inside param; name selects the
	 * operation, and the implementation decides the result type.
	 */
	public Object customCall(String name, Object param) throws Exception;
	
	public List<NFVIHypervisorInfo> getHypervisors(NFVIVimInfo VIM) throws Exception;
	
	public List<NFVIZoneInfo> getZones(NFVIVimInfo VIM) throws Exception;
	
	/**
	 * Declares no checked exception, unlike the other methods here.
	 */
	public void rebuild(NFVIVimInfo vimInfo);
	
	/**
	 * allTenants is a boxed Boolean, so callers may pass null as well as true or false.
	 */
	public List<NFVISecurityGroupInfo> listSecurityGroups(NFVIVimInfo vimInfo, Map params, Boolean allTenants)
			throws Exception;
	
	public NFVISecurityGroupInfo getSecurityGroupById(NFVIVimInfo vimInfo, String sgId) throws Exception;
	
	public List<NFVIPortInfo> updatePort(NFVIVimInfo vimInfo, Map param) throws Exception;

}
