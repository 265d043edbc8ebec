/*
 * Static helpers turn loosely typed request maps into calls on an OpenStackClient and turn the raw
 * map responses, which are Gson trees that hold JSON numbers as Double, into NFVI info objects.
 * Create methods read named keys from the request, call the client, then copy the new id and a few
 * fields into an info object, echoing the rest from the request. Read methods list or fetch
 * resources and may enrich each result with more client calls. Some reads nest: getNetworks with
 * cascade calls getSubnets, which calls getPorts, and getServers fills image, port and flavor
 * details for each server. Apart from the logger there is no shared state, so each call depends
 * only on its arguments and the client.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIHostInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIHypervisorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIImageInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVINetworkInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISecurityGroupInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISubnetInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIZoneInfo;
import oracle.communications.inventory.nso.nfvi.common.SHA224EncryptionManager;
import oracle.communications.inventory.nso.nfvi.helper.NFVIUtils;
import oracle.communications.inventory.nso.nfvi.openstack.mapper.OpenStackNetworkMapper;

/**
 * Only static methods; each public method takes the client as its first argument, so one helper
 * serves any number of OpenStack connections without holding per-connection state.
 */
public class OpenStackResourceHelper {

    private static final Log log = LogFactory.getLog(OpenStackResourceHelper.class);

    /**
     * To Create Flavor in OpenStack
     *
     * @param osClient
     * @param flavorDetails
     * @return
     * @throws Exception
     */
    public static NFVIFlavorInfo createFlavor(OpenStackClient osClient, Map flavorDetails) throws Exception {
        // The result stays null unless a details map is given and the client returns a flavor;
        // with a null map the else branch reports the validation key instead of calling the
        // client.
        NFVIFlavorInfo flavorInfo = null;
        if (null != flavorDetails) {

            String name = (String) flavorDetails.get("flavorName");
            // Casting an Object with (int) unboxes an Integer, so cpu, disk and memory must be
            // stored as Integer values; a Double, Long or String in the map raises
            // ClassCastException here.
            int cpus = (int) flavorDetails.get("cpu");
            int disk = (int) flavorDetails.get("disk");
            int ram = (int) flavorDetails.get("memory");

            // The client takes ram before disk, the reverse of the order the values are read, so
            // for example cpu 2, disk 20, memory 4096 becomes createFlavor(name, 2, 4096, 20).
            flavorInfo = osClient.createFlavor(name, cpus, ram, disk);
            if(log.isDebugEnabled()) {
            	log.debug("","flavorInfo : " + flavorInfo);
            }
            
        } else {
            NFVIUtils.logValidationException(log, false, "nso.vim.flavor.isEmpty");
        }
        return flavorInfo;
    }

    /**
     * Get Image details
     *
     * @param osClient
     * @param imageDetails
     * @return
     * @throws Exception
     */
    public static List<NFVIImageInfo> getImages(OpenStackClient osClient, Map imageDetails) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getImages");
    	}
    	List<NFVIImageInfo> response = new ArrayList<>();
        // The empty list is replaced by whatever listImages returns, so the filter map goes to the
        // client untouched and the caller receives the client's list exactly as returned.
        response = osClient.listImages(imageDetails);
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from getImages");
        }
        return response;
    }
    
    /**
     * Get Server Groups
     *
     * @param osClient
     * @return
     * @throws Exception
     */
    public static List<Map> getServerGroups(OpenStackClient osClient) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getServerGroups");
    	}
    	List<Map> response = new ArrayList<>();
        // As with images, the client's list of raw server group maps is returned without any
        // conversion into info objects.
        response = osClient.listServerGroups();
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from getServerGroups");
        }
        return response;
    }

    /**
     * To Create a Network
     *
     * @param osClient
     * @param request
     * @return
     * @throws Exception
     */
    public static NFVINetworkInfo createNetwork(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to createNetwork");
    	}
        NFVINetworkInfo netInfo = null;

        // All six values are read as String, so a segmentation id or port security flag supplied
        // as a number or Boolean fails the cast; absent keys are passed on to the client as null.
        String networkName = (String) request.get("networkName");
        String externalRouter = (String) request.get("externalRouter");
        String networkType = (String)request.get("networkType");
        String physicalNetwork = (String)request.get("physicalNetwork");
        String segmentationId = (String)request.get("segmentationId");
        String portSecurity = (String)request.get("port_security_enabled");
        
        Map networkInfoMap = osClient.createNetwork(networkName, externalRouter,
        		                                    networkType,physicalNetwork,segmentationId,portSecurity);
        if(log.isDebugEnabled()) {
        	log.debug("",networkInfoMap);
        }
        // Only the id and the segmentation id come from the response; the name is copied from the
        // request, so the returned info shows the requested name.
        if (!Utils.checkNull(networkInfoMap)) {
            netInfo = new NFVINetworkInfo();
            netInfo.setId((String) networkInfoMap.get("id"));
            // Gson stores JSON numbers as Double, so a segmentation id of 101 arrives as 101.0 and
            // intValue() turns it into the string "101" for the VLAN id.
            Double vlanID = (Double)networkInfoMap.get("provider:segmentation_id");
            // Networks without segmentation (e.g. flat) have no segmentation id
            if (vlanID != null) {
                netInfo.setVlanID(String.valueOf(vlanID.intValue()));
            }
            netInfo.setName(networkName);
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from createNetwork");
        }
        return netInfo;
    }

    /**
     * To Create Subnet
     *
     * @param osClient
     * @param request
     * @return
     * @throws Exception
     */
    public static NFVISubnetInfo createSubnet(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to createSubnet");
    	}
        NFVISubnetInfo subnetInfo = null;

        String subnetName = (String) request.get("subnetName");
        String networkId = (String) request.get("networkId");
        String cidr = (String) request.get("cidr");
        String enable_dhcp = (String) request.get("enableDHCP");
        String gatewayIP = (String) request.get("gatewayIP");
        String dns = (String) request.get("dns");
        String startIP = (String) request.get("startIP");
        String endIP = (String) request.get("endIP");

        // The client takes the network as a map, so the bare network id is wrapped in a one-entry
        // map under the key "id".
        Map<String, String> netInfo = new HashMap<>(1);
        netInfo.put("id", networkId);

        Map subnetInfoMap = osClient.createSubnet(netInfo, subnetName, cidr, enable_dhcp, gatewayIP, dns, startIP, endIP);

        // Only the new subnet id is read from the response; the name and network id are echoed
        // from the request, and CIDR, DHCP, gateway, DNS and pool values are not carried into the
        // result.
        if (!Utils.checkNull(subnetInfoMap)) {
            subnetInfo = new NFVISubnetInfo();
            subnetInfo.setId((String) subnetInfoMap.get("id"));
            subnetInfo.setName(subnetName);
            subnetInfo.setNetworkId(networkId);
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from createSubnet");
        }
        return subnetInfo;
    }

    /**
     * Creates a port on one network and subnet, passing the name, IP and the optional security
     * group and port security flag, then maps the response into an NFVIPortInfo whose IP address
     * is the fixed IP on the requested subnet.
     */
    public static NFVIPortInfo createPort(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to createPort");
    	}
        NFVIPortInfo portInfo = null;

        String networkId = (String) request.get("networkId");
        String subnetId = (String) request.get("subnetId");
        String portName = (String) request.get("name");
        String portIP = (String) request.get("ip");


        // Network and subnet are each wrapped in a one-entry map keyed "id", the same shape
        // createSubnet uses for the network.
        Map<String, String> network = new HashMap<>(1);
        network.put("id", networkId);

        Map<String, String> subnet = new HashMap<>(1);
        subnet.put("id", subnetId);
        
        Map<String, Object> portDetails = new HashMap<>();
        portDetails.put("name", portName);
        portDetails.put("ip", portIP);
        
        // Optional entries are copied only when present, so portDetails carries no key at all for
        // an option the caller left out.
        if(request.get("securityGroup") != null) {
        	portDetails.put("securityGroup", request.get("securityGroup"));
        }
        
        if(request.get("port_security_enabled") != null) {
        	portDetails.put("port_security_enabled", request.get("port_security_enabled"));
        }

        Map portInfoMap = osClient.createPort(network,subnet, portDetails);

        if (!Utils.checkNull(portInfoMap)) {
            portInfo = new NFVIPortInfo();
            portInfo.setId((String) portInfoMap.get("id"));
            portInfo.setMacAddress((String) portInfoMap.get("mac_address"));
            portInfo.setName((String) portInfoMap.get("name"));
            portInfo.setNetworkId((String) portInfoMap.get("network_id"));

            Collection<Map> fixedIpList = (Collection<Map>) portInfoMap.get("fixed_ips");
            for (Map fixedIpMap : fixedIpList) {
                if (fixedIpMap != null) {
                    String subnet_id = (String) fixedIpMap.get("subnet_id");
                    String ip_address = (String) fixedIpMap.get("ip_address");
                    if (subnet_id != null && subnet_id.equals(subnetId)) {
                        portInfo.setIpAddress(ip_address);
                        break;
                    }
                }
            }
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from createPort");
        }
        return portInfo;
    }

    /**
     * The whole request map goes to the client for deletion; portInfo is never assigned, so the
     * method returns null whenever it returns.
     */
    public static NFVIPortInfo deletePort(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deletePort");
    	}
    	NFVIPortInfo portInfo = null;
        osClient.deletePort(request);
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from deletePort");
        }
        return portInfo;
    }
    
    /**
     * To Delete a Network
     * If Cascade is false only Network is removed
     * If cascade is true , floating IPs are deleted, router interface of correspondings ports are removed and 
     * Ports are deleted.
     *
     * @param osClient
     * @param request
     * @return
     * @throws Exception
     */
    public static NFVINetworkInfo deleteNetwork(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deleteNetwork");
    	}
        NFVINetworkInfo nwInfo = null;
        
        // The network is identified by the "id" entry; the same request map is later handed
        // unchanged to listFloatingIPs and deleteNetwork.
        String networkId = (String) request.get("id");
        
        if(Utils.isEmpty(networkId)) {
            log.validationException("", null , "Id not provided for network deletion");
        }
        
        // A missing cascade entry counts as false; a present value must be a Boolean for the cast
        // to succeed.
        Boolean cascade = Utils.checkNull(request.get("cascade")) ? false : (Boolean)request.get("cascade");
        
        if (cascade) {
        	Boolean isRouterExtnPresent = false;
        	// Probes for the router extension: any exception from getNetworkClientExtension leaves
        	// the flag false, and then floating IPs are left alone and every port, router
        	// interfaces included, goes to deletePort.
        	try {
        		osClient.getNetworkClientExtension("router");
        		isRouterExtnPresent = true;
            } catch (Exception e) {
            	// Router Extension not present
            }
        	
        	if(isRouterExtnPresent) {
        		// Floating IPs are listed with the original request map and each is deleted before
        		// any port on the network is touched.
        		List<Map> floatingIps = osClient.listFloatingIPs(request);
        		if(!Utils.isEmpty(floatingIps)) {
        			for (Map floatingIP : floatingIps) {
        				if(log.isDebugEnabled()) {
        					log.debug("","Deleting Floating IP -> " + floatingIP.get("floating_ip_address"));
        				}
        				osClient.deleteFloatingIP(floatingIP);
        			}
        		}
        	}
        	
        	// Ports are filtered by network_id only, so every port on the network is visited,
        	// whatever subnet it belongs to.
        	Map<String, Object> portsReq = new HashMap<>();
        	portsReq.put("network_id", networkId);
        	List<Map> ports = osClient.getPorts(portsReq);
        	if(!Utils.isEmpty(ports)) {
        		for (Map portInfo : ports) {
        			if (isRouterExtnPresent) {
        				String deviceOwner = (String) portInfo.get("device_owner");
        				// A router interface port is not deleted directly; it is detached from its
        				// router, using the port's device_id as router_id plus the port id, and
        				// continue skips the deletion below.
        				if ("network:router_interface".equals(deviceOwner)) {
        					Map<String, String> routerInterfaceInfo = new HashMap<String, String>();
        					routerInterfaceInfo.put("router_id", (String)portInfo.get("device_id"));
        					routerInterfaceInfo.put("port_id", (String)portInfo.get("id"));
        					if(log.isDebugEnabled()) {
        						log.debug("","Removing Router Interface for Port -> " + portInfo.get("id"));
        					}
        					osClient.removeInterfaceFromRouter(routerInterfaceInfo);
        					continue;
        				}
        			}
        			if(log.isDebugEnabled()) {
						log.debug("","Deleting Port -> " + portInfo.get("id"));
					}
        			// Ports with any other device owner are deleted outright.
        			osClient.deletePort(portInfo);
        		}
        	}
        }
        
        // Runs in both modes, after any cascade cleanup; nwInfo is never assigned, so the method
        // returns null.
        osClient.deleteNetwork(request);

        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from deleteNetwork");
        }
        return nwInfo;
    }

    /**
     * To Delete Subnet
     *
     * @param osClient
     * @param request
     * @return
     * @throws Exception
     */
    public static NFVISubnetInfo deleteSubnet(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deleteSubnet");
    	}
    	NFVISubnetInfo subnetInfo = null;
        // The request map goes straight to the client and null is returned, since subnetInfo is
        // never assigned.
        osClient.deleteSubnet(request);
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from deleteSubnet");
        }
        return subnetInfo;
    }

    /**
     * To Create Server Group
     *
     * @param osClient
     * @param request
     * @return
     * @throws Exception
     */
    public static Map<String, String> createServerGroup(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to createServerGroup");
    	}
    	// The group name is read from "sgName" and the policy from "policy"; the client's response
    	// map is returned as is.
    	String serverGroupName = (String) request.get("sgName");
    	String policy = (String) request.get("policy");
        Map res = osClient.createServerGroup(serverGroupName, policy);
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from createServerGroup");
        }
        return res;
    }

    /**
     * Delete Server Group
     *
     * @param osClient
     * @param serverGroupId
     * @return
     * @throws Exception
     */
    public static Map deleteServerGroup(OpenStackClient osClient, String serverGroupId) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deleteServerGroup");
    	}
        // Returns null on every path that completes.
        osClient.deleteServerGroup(serverGroupId);
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from deleteServerGroup");
        }
        return null;
    }

    /**
     * To Get Server Details
     *
     * @param osClient
     * @param request
     * @return
     * @throws Exception
     */
    public static List<NFVIServerInfo> getServers(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getServers");
    	}
    	List<NFVIServerInfo> response = new ArrayList<>();
       
        /* If get by id */
        if (!Utils.checkNull(request) && !Utils.isEmpty((String) request.get("id"))) {
            String vmId = (String) request.get("id");
            NFVIServerInfo server = osClient.getServerById(vmId);
            // Get Image Info for Server
            populateImageInfoForServer(osClient, server);
            // Get Ports Info for Server
            populatePortsInfoForServer(osClient, server);
            // Get Flavor Info for Server
            populateFlavorInfoForServer(osClient, server);
            response.add(server);
        } else {
            List<NFVIServerInfo> servers = osClient.listServers();
            if (!Utils.isEmpty(servers)) {
                for (NFVIServerInfo server : servers) {
                	populateImageInfoForServer(osClient, server);
                	populatePortsInfoForServer(osClient, server);
                	populateFlavorInfoForServer(osClient, server);
                }
            }
            // In the list path the client's own list is returned, with its servers enriched in
            // place.
            response = servers;
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from getServers");
        }
        return response;
    }
    
    /**
     * Get Flavor Details for Servers
     * @param osClient
     * @param server
     * @throws Exception
     */
    private static void populateFlavorInfoForServer(OpenStackClient osClient, NFVIServerInfo server) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to populateFlavorInfoForServer");
    	}
    	// When the server's flavor carries an id, the whole flavor object is replaced by the one
    	// fetched by that id; a server without a flavor id keeps what it has.
    	if (!Utils.checkNull(server) && !Utils.checkNull(server.getDeploymentFlavor()) && !Utils.isEmpty(server.getDeploymentFlavor().getId())) {
    		NFVIFlavorInfo flavor = osClient.getFlavorById(server.getDeploymentFlavor().getId());
    		server.setDeploymentFlavor(flavor);
    	}
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from populateFlavorInfoForServer");
    	}
    }
    
    /**
     * Get Port Info for Server
     * @param osClient
     * @param server
     * @throws Exception
     */
    private static void populatePortsInfoForServer(OpenStackClient osClient, NFVIServerInfo server) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to populatePortsInfoForServer");
    	}
    	if (!Utils.checkNull(server) && !Utils.isEmpty(server.getPorts())) {
    		List<NFVIServerPortInfo> ports = server.getPorts();
    		for (NFVIServerPortInfo port : ports) {
    			// Ports are matched back to the network service by MAC address, so ports without
    			// one are skipped. Only the first port returned and the first NFVIPortInfo mapped
    			// from it are used, and populate copies those details into the server's own port
    			// entry.
    			if( !Utils.isEmpty(port.getMacAddress()) ) {
    				Map<String, Object> portDetails = new HashMap<String, Object>();
        			portDetails.put("mac_address", port.getMacAddress());
        			List<Map> portsListMap = osClient.getPorts(portDetails);
        			if( !Utils.isEmpty(portsListMap) ) {
        				Map portMap = portsListMap.iterator().next();
        				List<NFVIPortInfo> nfviPortsInfo = OpenStackNetworkMapper.toNFVIPortInfo(portMap);
        				if( !Utils.isEmpty(nfviPortsInfo) ) {
        					NFVIPortInfo nfviPortInfo = nfviPortsInfo.iterator().next();
        					port.populate(nfviPortInfo);
        				}
        			}
    			}
    		}
    	}
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from populatePortsInfoForServer");
    	}
    }
    
    /**
     * Get Image Info for Server
     * @param osClient
     * @param server
     * @throws Exception
     */
    private static void populateImageInfoForServer(OpenStackClient osClient, NFVIServerInfo server) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to populateImageInfoForServer");
    	}
    	// Same pattern as the flavor: an image with an id is swapped for the full image fetched by
    	// that id.
    	if (!Utils.checkNull(server) && !Utils.checkNull(server.getImage()) && !Utils.isEmpty(server.getImage().getId())) {
    		NFVIImageInfo image = osClient.getImageById(server.getImage().getId());
    		server.setImage(image);
    	}
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from populateImageInfoForServer");
    	}
    }

    /**
     * To Get Flavor Details
     *
     * @param osClient
     * @return
     * @throws Exception
     */
    public static List<NFVIFlavorInfo> getFlavors(OpenStackClient osClient) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getFlavors");
    	}
    	List<NFVIFlavorInfo> response = new ArrayList<>();
        // The client's flavor list is returned unchanged.
        response = osClient.listFlavors();
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from getFlavors");
        }
        return response;
    }

    /**
     * To Get Ports
     * @param osClient
     * @param portDetails
     * @return
     * @throws Exception
     */
    public static List<NFVIPortInfo> getPorts(OpenStackClient osClient, Map portDetails) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getPorts");
    	}
    	// toNFVIPortInfo yields a list for each raw port map, and all of these lists are flattened
    	// into one result in the order the client returned the ports.
    	List<Map> ports = osClient.getPorts(portDetails);
    	List<NFVIPortInfo> portsList = new ArrayList<NFVIPortInfo>();
    	for (Map portInfoMap : ports) {
    		List<NFVIPortInfo> portsFrmSingleResp = OpenStackNetworkMapper.toNFVIPortInfo(portInfoMap);
    		portsList.addAll(portsFrmSingleResp);
		}
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from getPorts");
    	}
    	return portsList;
    }
    
    /**
     * To Get Subnets
     * @param osClient
     * @param subnetDetails
     * @param cascade
     * @return
     * @throws Exception
     */
    public static List<NFVISubnetInfo> getSubnets(OpenStackClient osClient, Map subnetDetails,boolean cascade) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getSubnets");
    	}
    	List<NFVISubnetInfo> subnetsList = new ArrayList<NFVISubnetInfo>();
    	 // subnetDetails is passed to the client as the listing filter; getNetworks passes a
    	 // network_id filter here.
    	 List<Map> subnets = osClient.listSubnets(subnetDetails);
    	 if (!Utils.isEmpty(subnets)) {
    		 for (Map subnetInfoMap : subnets) {
    			 String subnetId = (String) subnetInfoMap.get("id");
    			 // Subnets without an id are logged at info level and skipped, so they never
    			 // appear in the result.
    			 if (Utils.checkNull(subnetId)) {
    				if(log.isInfoEnabled()) {
    					log.info("", false, "subnet id is null");
    				}
    		        continue;
    			 }
    			 NFVISubnetInfo subnetInfo = OpenStackNetworkMapper.toNFVISubnetInfo(subnetInfoMap);
    			 // With cascade, ports are fetched for the subnet's whole network and then
    			 // filtered by subnet id, so each subnet costs one port listing; a subnet with no
    			 // network id gets no port list set.
    			 if(cascade) {
    				 Map<String, String> portDetails = new HashMap<String, String>(1);
    				 if( !Utils.isEmpty(subnetInfo.getNetworkId()) ) {
    					 portDetails.put("network_id",subnetInfo.getNetworkId());
    					 List<NFVIPortInfo> portsFromNetwork = OpenStackResourceHelper.getPorts(osClient,portDetails);
    					 List<NFVIPortInfo> subnetPorts = getPortsForSubnet(subnetId,portsFromNetwork);
    					 subnetInfo.setPorts(subnetPorts);
    				 }
    			 }
    			 subnetsList.add(subnetInfo);
    		 }
    	 }
    	 if(log.isDebugEnabled()) {
    		 log.debug("","Exiting from getSubnets");
    	 }
    	 return subnetsList;
    }

	/**
	 * Keeps the ports whose subnet id equals subnetId, in input order; an empty port list or empty
	 * subnet id gives an empty list, never null. For example ports on subnets A, B, A with
	 * subnetId A return the first and third.
	 */
	private static List<NFVIPortInfo> getPortsForSubnet(String subnetId, List<NFVIPortInfo> portsFromNetwork) {
		List<NFVIPortInfo> resp = new ArrayList<NFVIPortInfo>();
		if( !Utils.isEmpty(portsFromNetwork) && !Utils.isEmpty(subnetId) ) {
			for (NFVIPortInfo portInfo : portsFromNetwork) {
				if( subnetId.equals(portInfo.getSubnetId()) ) {
					resp.add(portInfo);
				}
			}
		}	
		return resp;
	}
	
	/**
     * To Get Networks
     * @param osClient
     * @param networkDetails
     * @param cascade 
     * @return
     * @throws Exception
     */
    public static List<NFVINetworkInfo> getNetworks(OpenStackClient osClient, Map networkDetails,boolean cascade) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getNetworks");
    	}
    	List<NFVINetworkInfo> networksList = new ArrayList<NFVINetworkInfo>();
    	 List<Map> networks = osClient.listNetworks(networkDetails);
    	 if (!Utils.isEmpty(networks)) {
    		 for (Map networkInfoMap : networks) {
		    	// Each network is built straight from its raw map rather than through
		    	// OpenStackNetworkMapper.
		    	NFVINetworkInfo networkInfo = new NFVINetworkInfo();

				networkInfo.setId((String) networkInfoMap.get("id"));
				networkInfo.setName((String) networkInfoMap.get("name"));
				// admin_state_up and shared are cast to Boolean and stay null when missing, while
				// port security uses Boolean.TRUE.equals so that a missing or non-Boolean value
				// becomes false.
				networkInfo.setAdminStateUp((Boolean) networkInfoMap.get("admin_state_up"));
				networkInfo.setShared((Boolean) networkInfoMap.get("shared"));
				networkInfo.setStatus((String) networkInfoMap.get("status"));
				networkInfo.setTenantId((String) networkInfoMap.get("tenant_id"));
				networkInfo.setSecurityEnabled(Boolean.TRUE.equals(networkInfoMap.get("port_security_enabled")));
				String nwType = (String) networkInfoMap.get("provider:network_type");
				// The VLAN id is read only when the network type equals "vlan" ignoring case; for
				// example a VLAN network with segmentation_id 205.0 gets "205", while vxlan or
				// flat networks get no VLAN id here.
				if ( "vlan".equalsIgnoreCase(nwType) ) {
					String vlanId = String.valueOf(((Double)networkInfoMap.get("provider:segmentation_id")).intValue());
					networkInfo.setVlanID(vlanId);
				}
				
				// With cascade, getSubnets runs with cascade true for this network, so each
				// network carries its subnets and each subnet its ports; the subnet list is set
				// only when non-empty.
				if( cascade ) {
					Map subnetDetails = new HashMap();
				
					subnetDetails.put("network_id", networkInfoMap.get("id"));
					List subnetsList = OpenStackResourceHelper.getSubnets(osClient, subnetDetails, true);
					if( !Utils.isEmpty(subnetsList) ) {
						networkInfo.setSubnets(subnetsList);
					}
				}
				networksList.add(networkInfo);
    		 }
    	 }
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from getNetworks");
    	}
    	return networksList;
    }
        
    /**
     * To Delete Flavor in OpenStack
     *
     * @param osClient
     * @param request
     * @throws Exception
     */
    public static void deleteFlavor(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deleteFlavor");
    	}
    	// The request map goes to the client unchanged; nothing is returned.
    	osClient.deleteFlavor(request);
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from deleteFlavor");
    	}
    }
    
    /**
     * To Create Router in OpenStack
     *
     * @param osClient
     * @param routerDetails
     * @return
     * @throws Exception
     */
    public static Map createRouter(OpenStackClient osClient, Map routerDetails) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to createRouter");
    	}
        Map routerInfo = null;
        // A null details map skips the client and reports the validation key, and null is
        // returned.
        if (null != routerDetails) {

            String routerName = (String) routerDetails.get("networkName");
            String networkName = (String) routerDetails.get("networkName");
            routerInfo = osClient.createRouter(routerName, networkName);
            if(log.isDebugEnabled()) {
            	log.debug("","routerInfo : " + routerInfo);
            }
            
        } else {
            NFVIUtils.logValidationException(log, false, "nso.vim.router.isNull");
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from createRouter");
        }
        return routerInfo;
    }
    
    /**
     * Get Router Details
     *
     * @param osClient
     * @param routerDetails
     * @return
     * @throws Exception
     */
    public static List<Map> getRouters(OpenStackClient osClient, Map routerDetails) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getRouters");
    	}
    	List<Map> response = new ArrayList<>();
        // A non-null map always filters by its "id" entry; only a null map lists every router.
        if (null != routerDetails) {
            String routerId = (String) routerDetails.get("id");
            response = osClient.listRouters("id", routerId);
        } else {
            response = osClient.listRouters();
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from getRouters");
        }
        return response;
    }
    
    /**
     * To Delete Router in OpenStack
     *
     * @param osClient
     * @param routerDetails
     * @throws Exception
     */
    public static void deleteRouter(OpenStackClient osClient, Map routerDetails) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deleteRouter");
    	}
        // Both the map and its id entry must be present; otherwise no client call is made and the
        // validation key is reported instead.
        if (null != routerDetails && null != routerDetails.get("id")) {
            String routerId = (String) routerDetails.get("id");
            osClient.deleteRouter(routerId);
        } else {
            NFVIUtils.logValidationException(log, false, "nso.vim.router.idNull");
        }
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from deleteRouter");
        }
    }
        
    /**
     * To get Hypervisor Details
     *
     * @param osClient
     * @param vimInfo
     * @return
     * @throws Exception
     */
    public static List<NFVIHypervisorInfo> getHypervisors(OpenStackClient osClient,NFVIVimInfo vimInfo) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getHypervisors");
    	}
    	List<Map> hypervisorMap = new ArrayList<Map>();
    	List<NFVIHypervisorInfo> hypervisorList = new ArrayList<>();
        		
		// Each hypervisor is a raw map; numeric fields are read through Number and longValue(), so
		// the Double values Gson produces are truncated to whole numbers, e.g. a memory_mb of
		// 32768.0 becomes 32768.
		hypervisorMap = osClient.getHypervisors();
		System.out.println("details hypervisor *********  "+hypervisorMap.toString());
		NFVIHypervisorInfo hypervisorInfo = null;
		if (!Utils.isEmpty(hypervisorMap)) {
				
			for (Map hypervisor : hypervisorMap) {
				hypervisorInfo = new NFVIHypervisorInfo();
				// The info object is added to the list before its fields are set; the list holds
				// the reference, so callers see the filled values.
				hypervisorList.add(hypervisorInfo);
				hypervisorInfo.setStatus((String)hypervisor.get("status"));
				hypervisorInfo.setState((String)hypervisor.get("state"));
				hypervisorInfo.setVersion(String.valueOf(((Number)hypervisor.get("hypervisor_version")).longValue()));
				hypervisorInfo.setVcpusUsed(((Number)hypervisor.get("vcpus_used")).longValue());
				hypervisorInfo.setType((String)hypervisor.get("hypervisor_type"));
				hypervisorInfo.setLocalGBUsed(((Number)hypervisor.get("local_gb_used")).longValue());
				hypervisorInfo.setLocalGB(((Number)hypervisor.get("local_gb")).longValue());
				// The hostname comes from the nested service map's host entry, while the host id
				// takes hypervisor_hostname.
				hypervisorInfo.setHostname((String) ((Map) hypervisor.get("service")).get("host"));
				hypervisorInfo.setVcpus(((Number)hypervisor.get("vcpus")).longValue());
				hypervisorInfo.setMemoryMB(((Number)hypervisor.get("memory_mb")).longValue());
				hypervisorInfo.setMemoryMBUused(((Number)hypervisor.get("memory_mb_used")).longValue());
				hypervisorInfo.setCurrentWorkload(((Number)hypervisor.get("current_workload")).longValue());
				hypervisorInfo.setHostIP((String)hypervisor.get("host_ip"));
				hypervisorInfo.setRunningVMs(((Number)hypervisor.get("running_vms")).longValue());
				hypervisorInfo.setFreeDiskGB(((Number)hypervisor.get("free_disk_gb")).longValue());
				hypervisorInfo.setDiskAvailableLeast(((Number)hypervisor.get("disk_available_least")).longValue());
				hypervisorInfo.setFreeRAMMB(((Number)hypervisor.get("free_ram_mb")).longValue());
				hypervisorInfo.setHostid((String)hypervisor.get("hypervisor_hostname"));
				if(log.isDebugEnabled()) {
					log.debug("","Hypervisor Info :: "+hypervisorInfo.toString());
				}
				
			}
		}
		if(log.isDebugEnabled()) {
    		log.debug("","Exiting from getHypervisors");
    	}

		return hypervisorList;
    }
    
    /**
     * Get Zones with their Hosts
     * @param osClient
     * @return
     * @throws Exception
     */
    public static List<NFVIZoneInfo> getZones(OpenStackClient osClient) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to getZones");
    	}
    	List<NFVIZoneInfo> response = new ArrayList<>();
		List<Map> zonesList = new ArrayList<Map>();

		// Host info is indexed by the service host name so that each zone, which lists its hosts
		// by name, can look them up below.
		Map<String, NFVIHostInfo> hostDetails = new HashMap<String, NFVIHostInfo>();

		List<Map> hypervisors = osClient.getHypervisors();

		if (!Utils.isEmpty(hypervisors)) {

			for (Map hypervisor : hypervisors) {
				NFVIHostInfo hostInfo = new NFVIHostInfo();
				String name = (String) ((Map) hypervisor.get("service")).get("host");
				hostInfo.setName(name);
				SHA224EncryptionManager encryptMgr = new SHA224EncryptionManager();
				// host id derived from tenant id and host name
				String id = encryptMgr.getSHA224Value(osClient.getTenantId()+name);
				hostInfo.setId(id);
				// Unlike getHypervisors, capacity fields are cast straight to Double here, so they
				// must arrive as Double, which is what Gson yields for JSON numbers.
				hostInfo.setTotalDisk((Double) hypervisor.get("local_gb"));
				hostInfo.setTotalMemory((Double) hypervisor.get("memory_mb"));
				hostInfo.setTotalVCPU((Double)hypervisor.get("vcpus"));
				hostInfo.setUsedMemory((Double) hypervisor.get("memory_mb_used"));
				hostInfo.setUsedDisk((Double) hypervisor.get("local_gb_used"));
				hostInfo.setUsedVCPU((Double) hypervisor.get("vcpus_used"));
				hostDetails.put((String) ((Map) hypervisor.get("service")).get("host"),hostInfo);
			}

		}

		// Zones are listed after the host index is built, since their totals are summed from it.
		zonesList = osClient.listZones();
		if (!Utils.isEmpty(zonesList)) {
			
			for (Map zone : zonesList) {
				Double aZoneDiskTotal = 0.0;
				Double aZoneDiskUsed= 0.0;
				Double aZoneVCPUsTotal = 0.0;
				Double aZoneVCPUsUsed = 0.0;
				Double aZoneMemoryTotal = 0.0;
				Double aZoneemoryUsed = 0.0;
				NFVIZoneInfo zoneInfo = new NFVIZoneInfo();
				zoneInfo.setName((String) zone.get("zoneName"));
			
				
				// The zone's hosts entry is a Gson LinkedTreeMap whose keys are host names; only
				// the keys are read.
				LinkedTreeMap hostsInfo = (LinkedTreeMap) zone.get("hosts");
				List<NFVIHostInfo> hosts = new ArrayList<NFVIHostInfo>();
				if (!Utils.checkNull(hostsInfo)) {
					Set<String> keySet = hostsInfo.keySet();
					NFVIHostInfo hostInfo = new NFVIHostInfo();
					for (String hostName : keySet) {
						// Hosts missing from the hypervisor listing are skipped, counting neither
						// in hosts nor in the totals. For example a zone with h1 (100 GB disk, 8
						// vCPU), h2 (200 GB, 16 vCPU) and an unknown h3 gets totalDisk 300.0,
						// totalVCPU 24.0 and two hosts.
						hostInfo = hostDetails.get(hostName);
						if (!Utils.checkNull(hostInfo)) {
							aZoneDiskTotal = aZoneDiskTotal + hostInfo.getTotalDisk();
							aZoneDiskUsed = aZoneDiskUsed + hostInfo.getUsedDisk();
							aZoneVCPUsTotal = aZoneVCPUsTotal + hostInfo.getTotalVCPU();
							aZoneVCPUsUsed = aZoneVCPUsUsed + hostInfo.getUsedVCPU();
							aZoneMemoryTotal = aZoneMemoryTotal + hostInfo.getTotalMemory();
							aZoneemoryUsed = aZoneemoryUsed + hostInfo.getUsedMemory();
						hosts.add(hostInfo);
						}
					}
				}
				// A zone with no hosts entry or no known hosts is still returned, with an empty
				// host list and every total at 0.0.
				zoneInfo.setHosts(hosts);
				zoneInfo.setTotalDisk(aZoneDiskTotal);
				zoneInfo.setUsedDisk(aZoneDiskUsed);
				zoneInfo.setTotalMemory(aZoneMemoryTotal);
				zoneInfo.setUsedMemory(aZoneemoryUsed);
				zoneInfo.setTotalVCPU(aZoneVCPUsTotal);
				zoneInfo.setUsedVCPU(aZoneVCPUsUsed);
				response.add(zoneInfo);
			}
		}
		if(log.isDebugEnabled()) {
    		log.debug("","Exiting from listZones");
    	}
        return response;
    }
    /**
     * Get Networks
     * @param osClient
     * @throws Exception
     */
    public static List<Map> listNetwork(OpenStackClient osClient) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to listNetwork");
    	}
    	List<Map> networkList = new ArrayList<Map>();
    	
    	// The client's network list is returned as raw maps, with no filter and no conversion.
    	networkList = osClient.listNetworks();
    	
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from listNetwork");
    	}
        return networkList;
    }
    
    public static List<Map> listSubnet(OpenStackClient osClient) {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to listSubnet");
    	}
    	List<Map> networkList = new ArrayList<Map>();
    	
    	if(log.isDebugEnabled()) {
    		log.debug("","Exiting from listSubnet");
    	}
        return networkList;
    }
    
    
    /**
     * Get Security Groups
     * @param osClient
     * @param request
     * @param allTenant
     * @return
     * @throws Exception
     */
    public static List<NFVISecurityGroupInfo> listSecurityGroups(OpenStackClient osClient, Map request, Boolean allTenant) throws Exception {
	    // When allTenant is false the client's tenant id is written into the caller's own request
	    // map, scoping the listing to that tenant and leaving the entry in the map afterwards;
	    // when true the map goes to the client as given.
	    if (!allTenant) {
	        request.put("tenant_id", osClient.getTenantId());
	    }
	    return osClient.listSecurityGroups(request);
	}
    
    /**
     * To Update Port
     */
    public static List<NFVIPortInfo> updatePort(OpenStackClient osClient, Map request) throws Exception {
    	if(log.isDebugEnabled()) {
    		log.debug("","Entering to deletePort");
    	}
    	List<NFVIPortInfo> portInfo = null;
        // The client's list of updated port info is returned as is.
        portInfo = osClient.updatePort(request);
        if(log.isDebugEnabled()) {
        	log.debug("","Exiting from deletePort");
        }
        return portInfo;
    }
}
