/*
 * Wraps one OpenStack VIM behind a single facade that logs in through Keystone on demand and
 * forwards network, subnet, port, router, floating IP, security group, compute, image and alarm
 * calls to per-service clients. The constructor builds the Keystone client from the VIM info and
 * authenticates at once. Login stores the tenant id, token map and expiry, then rebuilds the Nova,
 * Neutron, Glance and monitoring clients from the endpoint URLs in the login response. The
 * service-facing public methods call authenticate first, directly or through an overload, so a
 * cleared or past expiry triggers a fresh login before any service client is used.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISecurityGroupInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIUtils;
import oracle.communications.inventory.nso.nfvi.openstack.clients.GlanceClient;
import oracle.communications.inventory.nso.nfvi.openstack.clients.KeystoneClient;
import oracle.communications.inventory.nso.nfvi.openstack.clients.NeutronClient;
import oracle.communications.inventory.nso.nfvi.openstack.clients.NovaClient;
import oracle.communications.inventory.nso.nfvi.openstack.clients.VNFMonitoringClient;
import oracle.communications.inventory.nso.nfvi.utils.Constants;

public class OpenStackClient implements Constants, Serializable {

	/**
	 * Copied from the VIM info at construction and never changed afterwards.
	 */
	private String nsoVIMId;

	/**
	 * Starts as an empty map and is replaced by the token map from each login response; that same
	 * map instance is handed to every service client built by that login.
	 */
	private Map<String, String> token;
	
	/**
	 * A null value means "not logged in", which holds right after construction and after logout;
	 * authenticate treats null the same as a past expiry.
	 */
	private Calendar tokenExpiry;
	
	/**
	 * Set only by login; package-private, and also returned by getTenantId.
	 */
	String tenantId;
	
	/**
	 * All four service clients stay null until login builds them; because the constructor
	 * authenticates, they are set once construction returns normally.
	 */
	private NeutronClient neutronClient;
	
	private NovaClient novaClient;
	
	private GlanceClient glanceClient;
	
	private VNFMonitoringClient vnfMonitoringClient;
	
	/**
	 * Created once in the constructor and reused for every login and logout of this instance.
	 */
	private KeystoneClient keystoneClient ;
	
	/**
	 * Only callable inside this class, so outside code must construct with VIM info, which also
	 * performs the first login.
	 */
	private OpenStackClient() { }
	
	public String getNsoVIMId() {
		return nsoVIMId;
	}
	
	final public Map<String, String> getToken() {
		return token;
	}
	
	/**
	 * Any exception from the Keystone client or the first login propagates out of the constructor,
	 * so no half-initialised instance reaches the caller.
	 */
	public OpenStackClient(NFVIVimInfo vimInfo) throws Exception {
		nsoVIMId = vimInfo.getId();
		token = new LinkedHashMap<String, String>(1);
		// Leaving the expiry null makes the authenticate call below always perform a login.
		tokenExpiry = null; // force one to authenticate first

		neutronClient = null;
		novaClient = null;
		glanceClient = null;
		vnfMonitoringClient = null;
		
		keystoneClient = new  KeystoneClient(vimInfo);
		authenticate();
	}

	/**
	 * Reads the Keystone response by key: "tenantId", "token", "tokenExpiry", and endpoint URLs
	 * under "nova", "neutron", "glance" and "ceilometer". A missing key yields null for that field
	 * or client argument, and a value of another type raises ClassCastException before the clients
	 * are replaced.
	 */
	private void login() throws Exception {
		//This part is get the actual login results
		Map response = keystoneClient.login();
		
		tenantId = (String) response.get("tenantId") ;
		token = (Map) response.get("token");			
		tokenExpiry =	(Calendar) response.get("tokenExpiry");

		//Initializing the openstack diff clients with parameters required for them
		novaClient = new NovaClient((URL) response.get("nova"), tenantId, token);
		// Nova and Neutron receive the tenant id as well as the token; Glance and the monitoring
		// client receive only their URL and the token.
		neutronClient = new NeutronClient( (URL) response.get("neutron") ,tenantId,token)  ;
		glanceClient = new GlanceClient((URL) response.get("glance") , token ) ;
		vnfMonitoringClient = new VNFMonitoringClient((URL) response.get("ceilometer"),token);

	}
	
	private void authenticate() throws Exception {
		// Logs in when there is no expiry or the expiry is earlier than now. Example: expiry 10:00
		// and a call at 10:01 makes before() true and triggers login; a call at 09:59 reuses the
		// existing clients.
		if (tokenExpiry == null || tokenExpiry.before(Calendar.getInstance())) {
			login();	
			// Runs only when a new login just happened, passing this freshly logged-in instance to
			// NFVIUtils.
			NFVIUtils.updateOSClient(this);
		}
	}
	
	/**
	 * Clearing the expiry forces the next service call to log in again; until then the old token
	 * and service clients are still held.
	 */
	public void logout() throws Exception  {
		keystoneClient.logout();
		tokenExpiry = null;
	}
	
	public List<Map>  listNetworks() throws Exception {
		// The cast passes a null filter array and selects the String... overload rather than the
		// one taking a Map.
		return listNetworks((String[]) null);
	}
	
	public Map getNetwork(String name) throws Exception {
		// Filters by name through Neutron; returns null when nothing matches and, when several
		// match, whichever comes first in Neutron's list.
		List<Map> networks = listNetworks("name", name);
		if (networks.isEmpty()) {
			return null;
		}
		
		return networks.get(0);
	}
	
	public List<Map> listNetworks(Map network, String... filter) throws Exception {
		authenticate();
		return neutronClient.listNetworks(network, filter);
	}

	public List<Map> listNetworks(String... filter) throws Exception {
		authenticate();
		return neutronClient.listNetworks(filter);
	}
	
	public Map  createNetwork(String name, String  extRouter , String net_type, String  phy_net, String seg_id, String portSecurity) throws Exception {
		authenticate();
		return neutronClient.createNetwork(name, extRouter,net_type ,phy_net ,  seg_id, portSecurity);
	}

	public List<Map> listNetworkClientExtensions() throws Exception {
		authenticate();
		return neutronClient.listExtensions() ; 
	}
	
	public Map getNetworkClientExtension(String alias) throws Exception {
		authenticate();
		return neutronClient.getExtensionByAlias(alias) ; 
	}
	
	// ************************ Alarm API's ******************/

	public Map  createAlarm(String vmId, String callbackURL, Map tshHoldFields, String alarmName) throws Exception {
		authenticate();
		return vnfMonitoringClient.createAlarm(vmId, callbackURL,tshHoldFields,alarmName);
	}
	
	public List<Map>  getAlarms(String alarmName) throws Exception {
		authenticate();
		return vnfMonitoringClient.getAlarms(alarmName);
	}
	
	public void deleteNetwork(Map network) throws Exception {
		authenticate();
		neutronClient.deleteNetwork(network);
	}
	
	// Subnet 
	public List<Map> listSubnets(Map subnetInfo) throws Exception {
		authenticate();
		return neutronClient.listSubnets(subnetInfo);
	}
	
	public Map getSubnetById(String subnetId) throws Exception {
		authenticate();
		return neutronClient.getSubnetById(subnetId);
	}
	
	public Map createSubnet(Map network, String name, String cidr, String enable_dhcp, String gatewayIP, String dns, String startIP, String endIP) throws Exception {
		authenticate();
		return neutronClient.createSubnet(network, name, cidr, enable_dhcp,gatewayIP,dns,startIP ,endIP) ;
	}
	
	public void deleteSubnet(Map subnet) throws Exception {
		authenticate();
		neutronClient.deleteSubnet(subnet);
		
	}
	
	// Port
	public List<Map> getPorts(Map<String, Object> portDetails) throws Exception {
		authenticate();
		return neutronClient.listPorts(portDetails);
	}
	
	public Map getPortById(String portId) throws Exception {
		authenticate();
		return neutronClient.getPortById(portId);
	}
	
	
	@SuppressWarnings("unchecked")
	public Map createPort(Map network,Map subnet, Map portDetails ) throws Exception {
		authenticate();
		// A value under "securityGroup" that is not a List raises ClassCastException before
		// Neutron is called.
		List securityGroups = (List)portDetails.get("securityGroup") ;
		if(!Utils.checkNull(securityGroups)) {
			portDetails.put("securityGroup", securityGroups) ;
		}
		return neutronClient.createPort(network, subnet, portDetails);
	}
	
	public void deletePort(Map port) throws Exception {
		authenticate();
		neutronClient.deletePort(port);
	}
	
	public List<NFVIFlavorInfo> listFlavors() throws Exception {
		authenticate();
		return novaClient.listFlavors();
	}
	
	public NFVIFlavorInfo getFlavor(String name) throws Exception {
		authenticate();
		return novaClient.getFlavor(name);
	}
	
	public NFVIFlavorInfo getFlavorById(String id) throws Exception {
		authenticate();
		return novaClient.getFlavorById(id);
	}
	
	public NFVIFlavorInfo createFlavor(String name, int cpus, int ram, int disk) throws Exception {
		authenticate();
		return novaClient.createFlavor(name, cpus, ram, disk);
	}

	public List listAttachedInterface(String serverId, String attachmentId) throws Exception{
		authenticate();
		return novaClient.listAttachedInterface(serverId, attachmentId);
	}
	
	public Map attachInterfaces(String serverId, Map identifierMap) throws Exception{
		authenticate();
		return novaClient.attachInterfaces(serverId, identifierMap);
	}
	
	public void detachInterfaces(String serverId, String attachmentId) throws Exception{
		authenticate();
		 novaClient.detachInterfaces(serverId, attachmentId);
	}
	public Map createServerGroup(String serverGroupName, String policy) throws Exception {
		authenticate();
		return novaClient.createServerGroup(serverGroupName,policy);
	}
	public List<Map> listServerGroups() throws Exception{
		authenticate();
		return novaClient.listServerGroups();
	}
	public void deleteServerGroup(String serverGroupId) throws Exception {
		authenticate();
		novaClient.deleteServerGroup(serverGroupId);
	}
	public void deleteFlavor(Map flavor) throws Exception {
		authenticate();
		novaClient.deleteFlavor(flavor);
	}
	
	public NFVIImageInfo getImageById(String id) throws Exception {
		authenticate();
		return glanceClient.getImageById(id);
	}
	
	public List<NFVIImageInfo> listImages(Map imageDetails) throws Exception {
		authenticate();
		return glanceClient.listImages(imageDetails);
	}	
	
	public NFVISecurityGroupInfo getSecurityGroupbyId(String id) throws Exception {
		authenticate();
		return neutronClient.getSecurityGroupById(id);
	}

	public List<NFVISecurityGroupInfo> listSecurityGroups(Map request) throws Exception{
		authenticate();
		return  neutronClient.listSecurityGroups(request);
	}
	
	public Map createSecurityGroup(String name , String description) throws Exception {
		authenticate();
		return neutronClient.createSecurityGroup(name,description) ;
	}	
	
	public List<Map> listSecurityGroupRules(Map securityGroup) throws Exception {
		// Same null-array cast as for networks, choosing the filtered overload with no filter.
		return listSecurityGroupRules(securityGroup, (String[]) null);
	}
	
	public List<Map> listSecurityGroupRules(Map securityGroup, String... filter) throws Exception {
		authenticate();
		return neutronClient.listSecurityGroupRules(securityGroup, filter);
	}
	
	public Map  createSecurityGroupRule(Map securityGroup, String direction, int startPort, int endPort, String protocol) throws Exception {
		authenticate();
		return neutronClient.createSecurityGroupRule(securityGroup, direction, startPort,endPort,protocol);
	}
	
	// Compute
	public NFVIServerInfo getServer(String name) throws Exception {
		// Builds a name-only filter, so the lookup returns the first server whose name matches, or
		// null when the list is empty.
		Map<String,String> serverInfo = new HashMap<String,String>();
		serverInfo.put("name" ,name) ; 
		List<NFVIServerInfo> servers = listServers(serverInfo);
		if (Utils.isEmpty(servers)) {
			return null;
		}
		
		return servers.get(0);
	}
	
	public List<NFVIServerInfo> listServers() throws Exception {
		return listServers(null);
	}
	
	public List<NFVIServerInfo> listServers(Map serverInfo) throws Exception {
		authenticate();
		List<NFVIServerInfo> response = novaClient.listServers(serverInfo);
		return response;
	}
	
	public NFVIServerInfo getServerById(String id) throws Exception {
		authenticate();
		return novaClient.getServerInfo(id);
	}
	
	/**
	 * Arrays.asList wraps the connection maps in a fixed-size list, and the file content, VM group
	 * info, additional info and security groups are passed as null. The overload authenticates
	 * again, which is a no-op unless the expiry passed in between.
	 */
	public NFVIServerInfo createServer(String name, NFVIImageInfo image, NFVIFlavorInfo flavor, Map... connection) throws Exception {
		authenticate();
		NFVIServerInfo responseMap =  createServer(name, image, flavor, Arrays.asList(connection),null,null,null,null);
		return responseMap;
	}
	
	public void deleteServer(NFVIServerInfo server) throws Exception {
		authenticate();
		novaClient.deleteServer(server);
	}
	
	public void rebootServer(Map server) throws Exception {
		authenticate();
		novaClient.rebootServer(server);
	}
	
	public NFVIServerInfo createServer(String name, NFVIImageInfo imageInfo, NFVIFlavorInfo flavorInfo, List<Map> connections, 
												String encodedFileContent, Map vmGroupInfo, Map additionalInfo, String securityGroups   ) throws Exception {
		authenticate();
		NFVIServerInfo responseMap = novaClient.createServer(name, imageInfo, flavorInfo, connections,encodedFileContent,vmGroupInfo,additionalInfo,securityGroups);
		return responseMap;
	}
	
	public boolean waitUntilActive(NFVIServerInfo server) throws Exception {
		authenticate();
		boolean flag = novaClient.waitUntilActive(server );
		return flag; 	
	}
	
	public Map getConsole(Map server) throws Exception {
		authenticate();
		return novaClient.getConsole(server);
	}
	
	public void addSecurityGroup(Map server, Map securityGroup) throws Exception {
		authenticate();
		novaClient.addSecurityGroup(server, securityGroup);
	}

	public List<Map> listFloatingIPs(Map network) throws Exception {
		// Same null-array cast, selecting the filtered overload with no filter.
		return listFloatingIPs(network, (String[]) null);
	}
	public List<Map> listFloatingIPs(Map network, String... filter) throws Exception {
		authenticate();
		return neutronClient.listFloatingIPs(network, filter);
	}
	public Map createFloatingIP(Map network) throws Exception {
		authenticate();
		return neutronClient.createFloatingIP(network);
	}
	
	public void deleteFloatingIP(Map ipaddr) throws Exception {
		authenticate();
		neutronClient.deleteFloatingIP(ipaddr);
	}
	
	public Map assignFloatingIP(Map ipaddr, Map port) throws Exception {
		authenticate();
		return neutronClient.assignFloatingIP(ipaddr, port);
	}
	
	public Map unassignFloatingIP(Map ipaddr) throws Exception {
		authenticate();
		return neutronClient.unassignFloatingIP(ipaddr);
	}
	public List<Map> listRouters() throws Exception {
		return listRouters((String[]) null);
	}
	
	/**
	 * Returns one router map, the first whose name matches, or null when there is none.
	 */
	public Map getRouters(String name) throws Exception {
		List<Map> routers = listRouters("name", name);
		if (routers.isEmpty()) {
			return null;
		}
		
		return routers.get(0);
	}

	public List<Map> listRouters(String... filter) throws Exception {
		authenticate();
		return neutronClient.listRouters(filter);
	}
	
	public Map createRouter(String routerName,String externalNetworkName) throws Exception {
		authenticate();
		return neutronClient.createRouter(routerName, externalNetworkName);
	}

	public void deleteRouter(String routerId) throws Exception {
		authenticate();
		neutronClient.deleteRouter(routerId);
	}

	public Map addInterfaceToRouter(Map intRouter) throws Exception {
		authenticate();
		return neutronClient.addInterfaceToRouter(intRouter);
	}

	public Map removeInterfaceFromRouter(Map intRouter) throws Exception {
		authenticate();
		return neutronClient.removeInterfaceFromRouter(intRouter);
	}

	public void deleteAlarms(String alaramId) throws Exception {
		authenticate();
		vnfMonitoringClient.deleteAlarm(alaramId);
		
	}
	
	/**
	 * Manual entry point: builds VIM info, constructs the client (which logs in), calls login
	 * again, lists all servers and logs out.
	 */
	public static void main (String[] args) throws Exception {
		
		NFVIVimInfo vimInfo = new NFVIVimInfo();
		vimInfo.setHostIp("10.133.0.31");
		vimInfo.setHostPort("35357");
		vimInfo.setHostUserName("admin");
		vimInfo.setHostPasswd("<password>");
		vimInfo.setTenantName("admin");
		
		OpenStackClient test = new OpenStackClient( vimInfo)  ;
		test.login();
		test.listServers( ) ;
		test.logout();
	}

	public List<Map> getHypervisors() throws Exception {
		authenticate();
		return novaClient.listHypervisors();
	}

	public List<Map> listZones() throws Exception{
		authenticate();
		return novaClient.listZones();
	}

	/**
	 * Returns the tenant from the last login without authenticating, so it still holds that value
	 * after logout.
	 */
	public String getTenantId() {
		return tenantId;
	}
	
	public String getSubnetId(String name) throws Exception {
		authenticate();
		return neutronClient.getSubnetId(name);
	}

	public String getRouterId(String routerName) throws Exception {
		authenticate();
		return neutronClient.getRouterId(routerName);
	}

	public String getNetworkName(String networkId) throws Exception {
		authenticate();
		return neutronClient.getNetworkName(networkId);
	}

	public List<NFVIPortInfo> updatePort(Map updatePortRequest) throws Exception {
		authenticate();
		return neutronClient.updatePort(updatePortRequest);
	}
}
