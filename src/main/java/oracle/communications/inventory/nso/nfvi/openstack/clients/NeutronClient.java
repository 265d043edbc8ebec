/*
 * Wraps the OpenStack Neutron v2.0 REST API for networks, subnets, ports, security groups and
 * their rules, floating IPs, routers and extensions. Each method appends a resource path to the
 * endpoint, passes the security token map to RESTUtils, and turns the JSON reply into raw Map and
 * List values through JSONUtils. Security group and port results are converted into NFVI info
 * objects by OpenStackNetworkMapper. Most create and assign methods send a body wrapped under the
 * resource's singular key, then issue a second GET by the returned id, so callers receive the
 * stored resource rather than the creation echo. createNetwork and createRouter look up by name
 * first and reuse the first match.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISecurityGroupInfo;
import oracle.communications.inventory.nso.nfvi.openstack.mapper.OpenStackNetworkMapper;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;

/**
 * Endpoint, tenant and token are set only by the constructor and are never reassigned, so every
 * call on one instance uses the same credentials.
 */
public class NeutronClient {
	private static final Log log = LogFactory.getLog(NeutronClient.class);
  	/**
  	 * Base URL whose external form is the prefix of every "/v2.0/..." request path built below.
  	 */
  	private URL endpoint;
  	/**
  	 * Passed unchanged as the second argument of every RESTUtils call.
  	 */
  	private Map<String, String> securityToken;
  	/**
  	 * Used only as the tenant_id body field in createSecurityGroup and as a query filter in
  	 * listSecurityGroupRules.
  	 */
  	private String tenantId;
  	
  	public NeutronClient(URL endpoint, String tenantId, Map<String, String> securityToken) throws Exception {
    	this.endpoint = endpoint;
    	this.tenantId = tenantId;
    	this.securityToken = securityToken;
    }
  	
  	/**
  	 * Turns alternating key/value varargs into an insertion-ordered map. For example,
  	 * ("name","net1","status","ACTIVE") gives {name=net1, status=ACTIVE}. Null or zero arguments
  	 * give an empty map. A repeated key keeps its last value at its first position.
  	 */
  	private static Map<String, String> getFilterMap(String... filter) throws Exception {
	    Map<String, String> filterMap = new LinkedHashMap<>();
	    if (filter != null) {
	    	// An odd count would leave a key without a value, so the call fails here before any
	    	// request is sent.
	    	if ((filter.length % 2) != 0) {
	    		throw new Exception("Incorrect number of filter arguments provided " + Arrays.asList(filter));
	    	}
	    	for (int i = 0; i < filter.length; i += 2) {
	    		filterMap.put(filter[i], filter[i + 1]);
	    	}
	    }
    	return filterMap;
  	}
	
  	/**
  	 * Returns the "extensions" list from the reply, or null when Utils.checkNull flags the parsed
  	 * map.
  	 */
  	public List listExtensions() throws Exception {
      List<Map> resp = null;	
      String extnResp = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/extensions", securityToken, null);
      Map respMap = JSONUtils.toMap(extnResp);
      if (!Utils.checkNull(respMap)) {
    	  resp = ((List) (respMap.get("extensions")));
      }
	  return resp;
  	}
  	
  	/**
  	 * An empty alias returns null without contacting the server; otherwise the "extension" entry
  	 * of the reply is returned.
  	 */
  	public Map getExtensionByAlias(String aliasName) throws Exception { 
  		Map resp = null;
  		if (Utils.isEmpty(aliasName)) {
      		return resp;
      	}
  		String extnResp = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/extensions/" + aliasName, securityToken, null);
  		Map respMap = JSONUtils.toMap(extnResp);
  		if (!Utils.checkNull(respMap)) {
  			resp = ((Map) (respMap.get("extension")));
      	}
		return resp;
  	}
    
  	// An extension counts as enabled when looking it up does not fail.
  	public Boolean isExtensionEnabled(String alias) {
  		// Because getExtensionByAlias returns null for an empty alias without throwing, an empty
  		// alias is reported as enabled.
  		Boolean resp = true;
  		try {
  			getExtensionByAlias(alias);
  		} catch (Exception e) {
  			resp = false;
  		}
  		return resp;
  	}
  	
  	/**
  	 * Filter pairs go through getFilterMap, so an odd count throws before the GET. The raw maps
  	 * under "networks" are returned.
  	 */
  	public List listNetworks(String... filter) throws Exception {
  		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/networks", securityToken, getFilterMap(filter));
  		if(log.isDebugEnabled()){
  			log.debug("", reqMsg);
  		}
    	Map response = JSONUtils.toMap(reqMsg);
    	if(log.isDebugEnabled()){
    		log.debug("", response);
    	}
    	return (List) response.get("networks");
  	}

  	/**
  	 * The network's id is put after the varargs are loaded, so it replaces any "id" pair given in
  	 * filter. A null network or a missing id leaves the filters as passed.
  	 */
  	public List listNetworks(Map network, String... filter) throws Exception {
  		Map filterMap = getFilterMap(filter);
  		if (null != network && null != network.get("id")) {
  			filterMap.put("id", network.get("id"));
  		}
  		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/networks", securityToken, filterMap);
  		if(log.isDebugEnabled()){
  			log.debug("", reqMsg);
  		}
    	Map response = JSONUtils.toMap(reqMsg);
    	if(log.isDebugEnabled()){
    		log.debug("", response);
    	}
    	return (List) response.get("networks");
  	}
  	
  	/**
  	 * Reuses by name: if listNetworks finds any network with this name, the first one is taken and
  	 * none of the provider, external or port-security arguments are applied to it. Otherwise, a
  	 * POST carries only the non-null optional fields. Either way, the returned map comes from a
  	 * fresh GET of that network's id.
  	 */
  	@SuppressWarnings("all")
 	public Map createNetwork(String name, String extRouter, String net_type, String phy_net, String seg_id, String portSecurity) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createNetwork method");
  		}
  		Map networkObject = null;
  		List<Map> existingNetworks = listNetworks("name", name);
  		if(existingNetworks.isEmpty()){
  			Map network = new LinkedHashMap(2);
  	  		network.put("name", name);
  	  		// Sent as the string "true", not as a boolean.
  	  		network.put("admin_state_up", "true");
  	  		if (net_type != null) {
  	  			network.put("provider:network_type", net_type);	
		    }
  	  		if (phy_net != null) {
  	  			network.put("provider:physical_network", phy_net);	
		    }
  	  		if (seg_id != null) {
  	  			network.put("provider:segmentation_id", seg_id);	
		    }
  	  		if (extRouter != null) {
  	  			network.put("router:external", extRouter);
  	  		}
  	  		if (portSecurity != null) {
  	  			network.put("port_security_enabled", portSecurity);
  	  		}
  	  		// The body must be wrapped under the "network" key, and the reply is read back under
  	  		// the same key.
  	  		Map request = new LinkedHashMap(1);
  	  		request.put("network", network);
  	  		String createNetworkRequest = JSONUtils.toJSON(request);
  	  		if(log.isDebugEnabled()){
  	  			log.debug("", "Creation of network in neutron");
  	  			log.debug("", createNetworkRequest);
  	  		}		
  	  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/networks", securityToken, createNetworkRequest));
  	  		networkObject = ((Map) (response.get("network")));
  		}else{
  			// With several same-named networks, only the first one listed is used.
  			networkObject = existingNetworks.get(0);
  		}
  		
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createNetwork method");
  		}
  		// This re-read means the caller sees the network as stored, including server-filled
  		// fields, at the cost of a second request.
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
          endpoint.toExternalForm() + "/v2.0/networks/" + networkObject.get("id"), securityToken, null))
          .get("network")));
  	}
  	
	/**
	 * Only the "id" entry of the given map is used to build the DELETE URL.
	 */
	public void deleteNetwork(Map network) throws Exception {
    	RESTUtils.delete(endpoint.toExternalForm() + "/v2.0/networks/" + network.get("id"), securityToken, null);
  	}
  	
    /**
     * The caller's map is used directly as the query filter map, with no pairing or validation.
     */
    public List listSubnets(Map subnetInfo) throws Exception {
    	String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/subnets", securityToken, subnetInfo);
    	if(log.isDebugEnabled()){
    		log.debug("", reqMsg);
    	}
    	Map response = JSONUtils.toMap(reqMsg);
    	if(log.isDebugEnabled()){
    		log.debug("", response);	
    	}
    	return ((List) (response.get("subnets")));
    }
    
    /**
     * An empty id returns null without a request; otherwise the "subnet" entry of the reply is
     * returned.
     */
    public Map getSubnetById (String subnetId) throws Exception {
    	Map resp = null;
    	if (Utils.isEmpty(subnetId)) {
    		return resp;	
    	}
    	String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/subnets/" + subnetId, securityToken, null);
    	Map response = JSONUtils.toMap(reqMsg);
    	if(log.isDebugEnabled()){
    		log.debug("", response);	
    	}
    	resp = ((Map) (response.get("subnet")));
    	return resp;
    }
    
    /**
     * Posts without checking for an existing subnet, so repeated calls with the same name each
     * create a new one. The network map must hold an "id". enable_dhcp is sent as the given string
     * even when it is null. The result is re-read by the new id.
     */
    @SuppressWarnings("all")
  	public Map createSubnet(Map network, String name, String cidr, String enable_dhcp, String gatewayIP, String dns, String startIP, String endIP) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createSubnet method");	
  		}
  		Map subnetObject = null;
  		Map subnet = new LinkedHashMap(2);
  		subnet.put("name", name);
  		subnet.put("enable_dhcp", enable_dhcp);
  		subnet.put("network_id", network.get("id"));
  		// Every subnet created here is IPv4; no argument selects another version.
  		subnet.put("ip_version", Integer.valueOf(4));
  		subnet.put("cidr", cidr);
  		if (gatewayIP != null) {
  			subnet.put("gateway_ip", gatewayIP);
  		}
  		// The allocation pool is sent only when both bounds are given; a start without an end, or
  		// an end without a start, is dropped.
  		if (startIP != null && endIP != null) {
  			Map alloc = new LinkedHashMap(1);
	  		alloc.put("start", startIP);
	  		alloc.put("end", endIP);
  			List lst = new ArrayList(1);
  			lst.add(alloc);
  			subnet.put("allocation_pools", lst);
  		}
  		// Only one DNS server can be supplied, sent as a one-element list.
  		if (dns != null) {
  			List dnsList = new ArrayList(1);
  			dnsList.add(dns);
  			subnet.put("dns_nameservers", dnsList);	
  		}
  		Map request = new LinkedHashMap(1);
  		request.put("subnet", subnet);
  		String createSubnetRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "Creating subnet in neutron.");
  			log.debug("", createSubnetRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/subnets", securityToken, createSubnetRequest));
  		subnetObject = ((Map) (response.get("subnet")));
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createSubnet method");	
  		}
  		// A second GET returns the stored subnet rather than the POST echo.
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
          			endpoint.toExternalForm() + "/v2.0/subnets/" + subnetObject.get("id"), securityToken, null))
          			.get("subnet")));
  	}
    
  	public void deleteSubnet(Map subnet) throws Exception {
    	RESTUtils.delete(endpoint.toExternalForm() + "/v2.0/subnets/" + subnet.get("id"), securityToken, null);
 	}
    
    /**
     * portDetails is used directly as query filters, and the raw maps under "ports" are returned.
     */
    public List listPorts(Map portDetails) throws Exception {
    	String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/ports", securityToken, portDetails);
        if (log.isDebugEnabled()) {
        	log.debug("", reqMsg);
        }
        Map response = JSONUtils.toMap(reqMsg);
        if (log.isDebugEnabled()) {
           	log.debug("", response);	
        }
        return ((List) (response.get("ports")));
    }
	
    /**
     * Returns null for an empty id without a request; otherwise the raw "port" entry.
     */
    public Map getPortById(String portId) throws Exception {
    	Map resp = null;
    	if (Utils.isEmpty(portId)) {
    		return resp;	
    	}
    	String portResp = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/ports/" + portId, securityToken, null);
    	Map respMap = JSONUtils.toMap(portResp);
    	resp = ((Map) (respMap.get("port")));
    	return resp;
    }
  	
    /**
     * Reads "name", "ip", "securityGroup" (a List) and "port_security_enabled" (a String) from
     * portDetails. The port gets exactly one fixed IP on the given subnet. The result is re-read
     * by id after the POST.
     */
    public Map createPort(Map network, Map subnet, Map portDetails) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createPort method");	
  		}
  		Map portObject = null;
  		String name = (String) portDetails.get("name");
  		String ipaddr = (String) portDetails.get("ip");
  		Map p = new LinkedHashMap();
  		p.put("network_id", network.get("id"));
  		p.put("name", name);
        // Sent as a Boolean here, unlike createNetwork, which sends the string "true".
        p.put("admin_state_up", Boolean.valueOf(true));
        if (portDetails.get("securityGroup") != null) {
        	// The cast requires the caller to supply a List of security group values; any other
        	// type throws ClassCastException.
        	p.put("security_groups", (List) portDetails.get("securityGroup"));
        }
        // The flag is sent only when the port-security extension lookup succeeds, which costs one
        // extra request each time the flag is present.
        if (portDetails.get("port_security_enabled") != null && isExtensionEnabled("port-security")) {
        	p.put("port_security_enabled", (String) portDetails.get("port_security_enabled"));
        }
        Map fip = new LinkedHashMap();
        fip.put("subnet_id", subnet.get("id"));
  		// Without "ip", the fixed IP entry names only the subnet, so the address is left to the
  		// server.
  		if (ipaddr != null) {
  			fip.put("ip_address", ipaddr);
  		}
  		List fixedIPs = new LinkedList();
  		fixedIPs.add(fip);
  		p.put("fixed_ips", fixedIPs);
  		Map request = new LinkedHashMap();
  		request.put("port", p);
  		String portCreateRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "Creating the port in neutron");
  			log.debug("", portCreateRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/ports", securityToken, portCreateRequest));
  		portObject = ((Map) (response.get("port")));
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createPort method");	
  		}
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
          			endpoint.toExternalForm() + "/v2.0/ports/" + portObject.get("id"), securityToken, null))
          			.get("port")));
  	}
  	
  	/**
  	 * Only the "id" entry of the port map is used.
  	 */
  	public void deletePort(Map port) throws Exception {
    	RESTUtils.delete(endpoint.toExternalForm() + "/v2.0/ports/" + port.get("id"), securityToken, null);
  	}
  	
  	/**
  	 * Always sends this client's tenantId; the description is left out when null. The created
  	 * group is fetched again by id before being returned.
  	 */
  	@SuppressWarnings("all")
  	public Map createSecurityGroup(String name, String description) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createSecurityGroup method");	
  		}
  		Map securityGroupObject = null;
  		Map sg = new LinkedHashMap(3);
	  	sg.put("name", name);
	  	if (description != null) {
	  		sg.put("description", description);	
	  	}
	  	sg.put("tenant_id", tenantId);
	  	Map request = new LinkedHashMap(1);
  		request.put("security_group", sg);
  		String createSecurityGroupReqeust = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "Creating security group in nuetron.");
  			log.debug("", createSecurityGroupReqeust);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/security-groups", securityToken, createSecurityGroupReqeust));
  		securityGroupObject = ((Map) (response.get("security_group")));
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createSecurityGroup method");	
  		}
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
          		endpoint.toExternalForm() + "/v2.0/security-groups/" +  securityGroupObject.get("id"), securityToken, null))
          		.get("security_group")));
  	}
  	
  	/**
  	 * security_group_id and tenant_id are put after the varargs, so they replace any filter pairs
  	 * with those keys. securityGroup must hold a non-null "id", or toString throws.
  	 */
  	public List listSecurityGroupRules(Map securityGroup, String... filter) throws Exception  {
  		Map<String, String> filterMap = getFilterMap(filter);
  		filterMap.put("security_group_id", securityGroup.get("id").toString());
  		filterMap.put("tenant_id", tenantId);
  		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/security-group-rules", securityToken, filterMap);
  		if(log.isDebugEnabled()){
  			log.debug("", reqMsg);	
  		}
  		Map response = JSONUtils.toMap(reqMsg);
  		if(log.isDebugEnabled()){
  			log.debug("", response);	
  		}
  		return ((List) (response.get("security_group_rules")));
  	}
  	
  	/**
  	 * protocol must not be null. For "icmp" in any letter case, both port bounds are omitted and
  	 * startPort and endPort are ignored. Otherwise, they are sent as strings, for example tcp with
  	 * 22 and 22 gives port_range_min "22" and port_range_max "22". ethertype is always IPv4.
  	 */
  	@SuppressWarnings("all")
  	public Map createSecurityGroupRule(Map securityGroup, String direction, int startPort, int endPort, String protocol) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createSecurityGroupRule method");	
  		}
  		Map sgr = new LinkedHashMap(3);
  		sgr.put("direction", direction);
  		if (!protocol.equalsIgnoreCase("icmp")) {
  			sgr.put("port_range_min", String.valueOf(startPort));	
  		}
  	    if (!protocol.equalsIgnoreCase("icmp")) {
  	    	sgr.put("port_range_max", String.valueOf(endPort));	
  	    }
	    sgr.put("ethertype", "IPv4");
	    sgr.put("protocol", protocol);
	    sgr.put("security_group_id", securityGroup.get("id").toString());
	    Map request = new LinkedHashMap(1);
	    request.put("security_group_rule", sgr);
	    String createSecurityGroupRuleRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "Creation of SecurityGroupRule in neutron");
  			log.debug("", createSecurityGroupRuleRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/security-group-rules", securityToken, createSecurityGroupRuleRequest));
  		Map securityGroupRuleObject = ((Map) (response.get("security_group_rule")));
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createSecurityGroupRule method");	
  		}
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
  					endpoint.toExternalForm() + "/v2.0/security-group-rules/" +  securityGroupRuleObject.get("id"), securityToken, null))
          			.get("security_group_rule")));
  	}
  	
  	/**
  	 * floating_network_id comes from the network map and replaces any filter pair with that key.
  	 */
  	public List listFloatingIPs(Map network, String... filter) throws Exception {
 		Map filterMap = getFilterMap(filter);
 		filterMap.put("floating_network_id", network.get("id"));
 		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/floatingips", securityToken, filterMap);
 		if(log.isDebugEnabled()){
 			log.debug("", reqMsg);	
 		}
 		Map response = JSONUtils.toMap(reqMsg);
 		if(log.isDebugEnabled()){
 			log.debug("", response);	
 		}
 		return ((List) (response.get("floatingips")));
  	}
  	
  	/**
  	 * The body holds only the external network id, leaving address and port to the server. The
  	 * result is read back by id.
  	 */
  	public Map createFloatingIP(Map network) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createFloatingIP method");	
  		}
  		Map fip = new LinkedHashMap();
  		fip.put("floating_network_id", network.get("id"));
  		Map request = new LinkedHashMap(1);
  		request.put("floatingip", fip);
  		String createFloatingIPRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "Creation of FloatingIP in neutron");
  			log.debug("", createFloatingIPRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/floatingips", securityToken, createFloatingIPRequest));
  		Map floatingIPObject = ((Map) (response.get("floatingip")));
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createFloatingIP method");	
  		}
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
      				endpoint.toExternalForm() + "/v2.0/floatingips/" +  floatingIPObject.get("id"), securityToken, null))
          			.get("floatingip")));
  	}
  	
  	/**
  	 * Only the "id" entry of the given floating IP map is used.
  	 */
  	public void deleteFloatingIP(Map ipaddr) throws Exception {
    	RESTUtils.delete(endpoint.toExternalForm() + "/v2.0/floatingips/" + ipaddr.get("id"), securityToken, null);
  	}
  	
  	/**
  	 * Updates the floating IP with a PUT. A null port puts port_id with a null value instead of
  	 * omitting it; unassignFloatingIP relies on this to detach the address. The id returned in the
  	 * PUT reply drives the follow-up GET.
  	 */
  	@SuppressWarnings("all")
  	public Map assignFloatingIP(Map ipaddr, Map port) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of assignFloatingIP method");	
  		}
  		Map fip = new LinkedHashMap();
  		if(port != null){
  			fip.put("port_id", port.get("id"));
  		}else{
  			fip.put("port_id", null);
  		}	  		
  		Map request = new LinkedHashMap(1);
  		request.put("floatingip", fip);
  		String assignFloatingIPRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "assiging of FloatingIP in neutron");
  			log.debug("", assignFloatingIPRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.putJSON(endpoint.toExternalForm() + "/v2.0/floatingips/" + ipaddr.get("id"), securityToken, assignFloatingIPRequest));
  		Map floatingIPObject = ((Map) (response.get("floatingip")));
  		if(log.isDebugEnabled()){
  			log.debug("", "End of assignFloatingIP method");	
  		}
  		return ((Map) (JSONUtils.toMap(RESTUtils.getJSON(
          				endpoint.toExternalForm() + "/v2.0/floatingips/" +  floatingIPObject.get("id"), securityToken, null))
          				.get("floatingip")));
  	}
  	
  	/**
  	 * Detaching is the same PUT as assigning, with a null port.
  	 */
  	public Map unassignFloatingIP(Map ipaddr) throws Exception {
        return assignFloatingIP(ipaddr, null);
  	}
  	
  	/**
  	 * Filter pairs are validated by getFilterMap; the raw maps under "routers" are returned.
  	 */
  	public List listRouters(String... filter) throws Exception {
  		String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/routers", securityToken, getFilterMap(filter));
  		if(log.isDebugEnabled()){
  			log.debug("", reqMsg);	
  		}
  		Map response = JSONUtils.toMap(reqMsg);
  		if(log.isDebugEnabled()){
  			log.debug("", response);
  		}
  		return ((List) (response.get("routers")));
  	}

  	/**
  	 * Resolves the external network by name and takes the first match. A gateway is sent only when
  	 * that lookup yields a non-blank id. A router already bearing the name is returned as listed,
  	 * without applying the gateway. Unlike the other create methods, there is no follow-up GET, so
  	 * a new router is returned as the POST reply's "router" entry.
  	 */
  	@SuppressWarnings("all")
  	public Map createRouter(String routerName, String externalNetworkName) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of createRouter method");	
  		}
  		Map routerObject = null;
  		String externalNetworkId = null;
  		List<Map> existingNetworks = listNetworks("name",  externalNetworkName);
  		if(existingNetworks.size() > 0){
  			// On a non-empty list this is the same element as get(0).
  			Map existingNetwork = existingNetworks.iterator().next();
  			if (existingNetwork != null) {
  					externalNetworkId = (String)existingNetwork.get("id");	
  			} 
  		}
  		List<Map> existingRouters = listRouters("name", routerName);
  		if(Utils.isEmpty(existingRouters)){
  			Map routerInfo = new LinkedHashMap(2);
  	  		routerInfo.put("name", routerName);
  	  		if(!Utils.isBlank(externalNetworkId)){
  	  			Map gateWayInfo = new LinkedHashMap(1);
  	  			gateWayInfo.put("network_id", externalNetworkId);
  	  			routerInfo.put("external_gateway_info", gateWayInfo);
  	  		}
  	  		Map request = new LinkedHashMap(1);
  	  		request.put("router", routerInfo);
  	  		String createRouterRequest = JSONUtils.toJSON(request);
  	  		if(log.isDebugEnabled()){
  	  			log.debug("", "Creation of router in neutron");
  	  			log.debug("", createRouterRequest);
  	  		}
  	  		Map response = JSONUtils.toMap(RESTUtils.postJSON(endpoint.toExternalForm() + "/v2.0/routers", securityToken, createRouterRequest));
  	  		routerObject = ((Map) (response.get("router")));
  		}else{
  			routerObject = existingRouters.get(0);
  		}
  		
  		if(log.isDebugEnabled()){
  			log.debug("", "End of createRouter method");
  		}
  		return routerObject;
  	}  	
  	
  	/**
  	 * Takes the router id directly rather than a resource map, unlike the other delete methods.
  	 */
  	public void deleteRouter(String routerId) throws Exception {
	    	RESTUtils.delete(endpoint.toExternalForm() + "/v2.0/routers/" + routerId, securityToken, null);
  	}
  	
  	/**
  	 * Reads "router_id" for the URL and "subnet_id" for the body from intRouter. Returns the whole
  	 * parsed PUT reply, not an unwrapped resource.
  	 */
  	@SuppressWarnings("all")
  	public Map addInterfaceToRouter(Map intRouter) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of addInterfaceToRouter method");	
  		}
  		Map request = new LinkedHashMap();
  		if(intRouter != null){
  			request.put("subnet_id", intRouter.get("subnet_id"));
  		}	  		
  		String addInterfaceToRouterRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "adding interface to router in neutron");
  			log.debug("", addInterfaceToRouterRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.putJSON(endpoint.toExternalForm() + "/v2.0/routers/" + intRouter.get("router_id") + "/add_router_interface", securityToken, addInterfaceToRouterRequest));	  		
  		if(log.isDebugEnabled()){
  			log.debug("", "End of addInterfaceToRouter method");
  		}
  		return response;
  	}
  	
  	/**
  	 * Sends subnet_id, port_id or both, skipping empty values; both entries are cast to String.
  	 * The URL uses "router_id" from the same map, and the whole parsed reply is returned.
  	 */
  	public Map removeInterfaceFromRouter(Map intRouter) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of removeInterfaceFromRouter method");	
  		}
  		Map request = new LinkedHashMap();
  		if(intRouter != null){
  			if (!Utils.isEmpty((String)intRouter.get("subnet_id"))) {
  				request.put("subnet_id", intRouter.get("subnet_id"));
  			}	
  			if (!Utils.isEmpty((String)intRouter.get("port_id"))){
  				request.put("port_id", intRouter.get("port_id"));
  			}
  		}
  		String removeInterfaceToRouterRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "removing interface to router in neutron");
  			log.debug("", removeInterfaceToRouterRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.putJSON(endpoint.toExternalForm() + "/v2.0/routers/" + intRouter.get("router_id") + "/remove_router_interface", securityToken, removeInterfaceToRouterRequest));	  		
  		if(log.isDebugEnabled()){
  			log.debug("", "End of removeInterfaceFromRouter method");
  		}
  		return response;
  	}
  	
  	/**
  	 * The name is placed into the query string as given, and "fields=id" limits each result to its
  	 * id. With several matches, the first id is returned; with none, null is returned.
  	 */
  	public String getSubnetId(String name) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Getting the subnet id from openstack based on subnet name: "+ name);
  		}
  		String subnetId = null;
  	    String responseMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/subnets?fields=id&name=" + name, securityToken, null);
		Map response = JSONUtils.toMap(responseMsg);
		List<Map> subnets = ((List<Map>)(response.get("subnets")));
		if(!Utils.isEmpty(subnets)){
			subnetId = (String)subnets.get(0).get("id");
		}
  		if(log.isDebugEnabled()){
  			log.debug("", "subnetId: "+ subnetId);
  		}
  		return subnetId;
  	}
  	
  	/**
  	 * Same lookup pattern as getSubnetId, applied to routers: the first matching id, or null.
  	 */
  	public String getRouterId(String routerName) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Getting the router id from openstack based on router name: "+ routerName);
  		}
  		String routerId = null;
  		String responseMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/routers?fields=id&name=" + routerName, securityToken, null);
  		Map response = JSONUtils.toMap(responseMsg);
  		List<Map> routers = ((List<Map>)(response.get("routers")));
  		if(!Utils.isEmpty(routers)){
  			routerId = (String)routers.get(0).get("id");
  		}
  		if(log.isDebugEnabled()){
  			log.debug("", "routerId: "+ routerId);
  		}
  		return routerId;
  	}
  	
  	/**
  	 * Queries networks filtered by id, with "fields=name", and returns the first name or null when
  	 * nothing matches.
  	 */
  	public String getNetworkName(String networkId) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Getting the network name from openstack based on networkId: "+ networkId);
  		}
  		String networkName = null;
  		String responseMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/networks?fields=name&id=" + networkId, securityToken, null);
  		Map response = JSONUtils.toMap(responseMsg);
  		List<Map> networks = ((List<Map>)(response.get("networks")));
  		if(!Utils.isEmpty(networks)){
  			networkName = (String)networks.get(0).get("name");
  		}
  		if(log.isDebugEnabled()){
  			log.debug("", "networkName: "+ networkName);
  		}
  		return networkName;
  	}

  	/**
  	 * Returns null when Utils.checkNull flags the request map. Returns an empty list when the
  	 * security-group extension lookup fails or no groups come back. Otherwise, each raw group is
  	 * mapped to NFVISecurityGroupInfo. The request map is used directly as query filters.
  	 */
  	public List<NFVISecurityGroupInfo> listSecurityGroups(Map request) throws Exception {
		if (!Utils.checkNull(request)) {
			List<NFVISecurityGroupInfo> resp = new ArrayList<NFVISecurityGroupInfo>();
			if (isExtensionEnabled("security-group")) {
				String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/security-groups", securityToken, request);
				if (log.isDebugEnabled()) {
					log.debug("", reqMsg);
				}
				Map response = JSONUtils.toMap(reqMsg);
				if (log.isDebugEnabled()) {
					log.debug("", response);
				}
				List<Map> securityGroups = ((List<Map>) (response.get("security_groups")));
				if (!Utils.isEmpty(securityGroups)) {
					resp = new ArrayList<NFVISecurityGroupInfo>();
					for (Map securityGroup : securityGroups) {
						NFVISecurityGroupInfo sg = OpenStackNetworkMapper.toNFVISecurityGroupInfo(securityGroup);
						resp.add(sg);
					}
				}
			}
			return resp;
		} else {
			return null;
		}
	}
  	
  	/**
  	 * Returns null for an empty id or when the security-group extension lookup fails. Otherwise,
  	 * the fetched "security_group" map is converted by OpenStackNetworkMapper.
  	 */
  	public NFVISecurityGroupInfo getSecurityGroupById(String id) throws Exception {
		NFVISecurityGroupInfo resp = null;
		if (!Utils.isEmpty(id) && isExtensionEnabled("security-group")) {
			if (isExtensionEnabled("security-group")) {
				String reqMsg = RESTUtils.getJSON(endpoint.toExternalForm() + "/v2.0/security-groups/"+id, securityToken, null);
				if (log.isDebugEnabled()) {
					log.debug("", reqMsg);
				}
				Map response = JSONUtils.toMap(reqMsg);
				if (log.isDebugEnabled()) {
					log.debug("", response);
				}
					Map securityGroup = ((Map) (response.get("security_group")));
					resp = OpenStackNetworkMapper.toNFVISecurityGroupInfo(securityGroup);
			}
			return resp;
		} else {
			return null;
		}
	}
  	
  	/**
  	 * The caller's map supplies the port id and the fields to change, and OpenStackNetworkMapper
  	 * converts the updated "port" reply into the returned list.
  	 */
  	public List<NFVIPortInfo> updatePort(Map updateRequest) throws Exception {
  		if(log.isDebugEnabled()){
  			log.debug("", "Start of updatePort method");	
  		}
  		List<NFVIPortInfo> portInfo = null;
  		String port_id = (String) updateRequest.get("id");
  		// Removing the id keeps it in the URL only, not in the body. The caller's map is changed
  		// in place and no longer holds "id" after this call.
  		updateRequest.remove("id");
  		Map request = new LinkedHashMap();
  		request.put("port", updateRequest);
  		String updatePortRequest = JSONUtils.toJSON(request);
  		if(log.isDebugEnabled()){
  			log.debug("", "Updating the port in neutron");
  			log.debug("", " Port Request : " +updatePortRequest);
  		}
  		Map response = JSONUtils.toMap(RESTUtils.putJSON(endpoint.toExternalForm() + "/v2.0/ports/" + port_id, securityToken, updatePortRequest));
  		Map port = ((Map) (response.get("port")));
  		portInfo = OpenStackNetworkMapper.toNFVIPortInfo(port);
  		if(log.isDebugEnabled()){
  			log.debug("", "End of updatePort method");	
  		}
  		return portInfo;
  	}
}
