/*
 * Builds and tears down the IPv4 resources of a network service. createAndAssignIPNetworks walks
 * the virtual links of the service's first NS descriptor. A referenced link reuses the subnet of
 * an existing network address domain. Any other link gets a new domain, a block aligned just past
 * the previous new block (getSubnetCIDR, getNextStartIPAddress) and its host addresses with the
 * gateway blocked. Each resulting subnet is then referenced from an unconsumed "virtualLink" item
 * under the parent item. Address arithmetic works on dotted-quad strings and changes only the
 * third and fourth octets; the other static methods parse ids and CIDRs or look up and delete
 * domains, subnets and addresses, flushing through their managers as each step finishes.
 */
package oracle.communications.inventory.nso.helper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.consumer.AssignmentManager;
import oracle.communications.inventory.api.consumer.AssignmentSearchCrteria;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.IPAddress;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPSubnetAssignment;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.NetworkAddressDomainSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.ip.IPAddressSearchCriteria;
import oracle.communications.inventory.api.ip.IPNetworkManager;
import oracle.communications.inventory.api.ip.IPSubnetSearchCriteria;
import oracle.communications.inventory.api.ip.IPv4AddressManager;
import oracle.communications.inventory.api.ip.IPv4AddressSearchCriteria;
import oracle.communications.inventory.api.ip.impl.IPv4AddressUtils;
import oracle.communications.inventory.api.networkaddress.NetworkAddressDomainManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VLDMetadata;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * All methods are static and keep no state between calls apart from the shared logger.
 */
public class IPResourcesHelper extends BaseNSOManager
{
	/** The logger */
	private static final Log log = LogFactory.getLog(IPResourcesHelper.class);


	/**
	 * For each virtual link of the service's NS descriptor this operation either looks up the
	 * subnet of the referenced network address domain or creates a new IPNetwork and generates
	 * its network addresses. Each subnet is then referenced from the given parent item.
	 * @param service
	 * @param parentItem
	 * @param parameterMap
	 * @return the created IP addresses
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	public static Collection<IPv4Address> createAndAssignIPNetworks(Service service, ServiceConfigurationItem parentItem,
			HashMap<String, Object> parameterMap) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to createAndAssignIPNetworks");

		// Used at the end of each loop pass to reference the subnet from its configuration item
		// and to flush that link's changes.
		BaseConfigurationManager configMgr = PersistenceHelper.makeServiceConfigurationManager();

		Collection<IPv4Address> createdIPAddresses = new ArrayList<IPv4Address>();
		String serSpecName = service.getSpecification().getName();

		IPSubnet previousSubnet = null;
		IPSubnet ipv4Subnet = null;
		// The VIM id feeds the domain-name encoding of referenced links; createIPSubnet and
		// getIPSubnet read it again themselves.
		String vimId = NSOUtils.getCharValue(service, "vimId");

		NSDMetadata nsMetadata = null;
		// Only the first descriptor found for the specification name is used; with none, or with
		// no virtual links, the empty list is returned and nothing is created.
		List<NSDMetadata> nsMetadatas = (List<NSDMetadata>)NSOHelper.getDescriptorManager().findNSDescriptors(service.getSpecification().getName());
		if(!Utils.isEmpty(nsMetadatas))
		{
			nsMetadata = nsMetadatas.get(0);
		}

		List<VLDMetadata> virtualLinkDescriptors = null;
		if(!Utils.checkNull(nsMetadata))
		{
			virtualLinkDescriptors = nsMetadata.getVirtualLinkDescriptors();
		}

		if(Utils.isEmpty(virtualLinkDescriptors))
		{
			return createdIPAddresses;
		}

		for (VLDMetadata vld : virtualLinkDescriptors) 
		{

			// Reset for each link so that a null from either branch never carries the previous
			// link's subnet into the reference step below.
			ipv4Subnet = null;
			String vldName = vld.getName();

			// A referenced link points at a domain that must already exist with a subnet, and
			// getIPSubnet validates it and may add a consumed port. No addresses are created for
			// it, and previousSubnet is left as it was, so referenced links do not shift where new
			// blocks are placed.
			if(vld.isReferenced())
			{
				// create the NAD Name
				String nadName = NSOUtils.getNetworkAddressDomainName(vimId, serSpecName, vldName);
				nadName = NSOUtils.encodeForMultiVIM(NetworkAddressDomainSpec.class, "NsoDomain", nadName, vimId);

				if(log.isInfoEnabled())
					log.info("", false, vldName + "in NS descriptor "+ serSpecName +" is Referenced and corresponding network address domain name is : "+nadName);

				ipv4Subnet = getIPSubnet(service, nadName);

				if(vld.isDHCPEnabled())
				{
					// parseBoolean gives false for a missing characteristic and for anything other
					// than "true" in any case, so a DHCP link on such a subnet reports
					// nso.nad.subnet.dhcpDisabled.
					boolean subnetDhcpEnabled = Boolean.parseBoolean(NSOUtils.getCharValue(ipv4Subnet, "isDhcpEnabled"));
					if(!subnetDhcpEnabled)
					{
						NSOUtils.logValidationException(log, false, "nso.nad.subnet.dhcpDisabled", ipv4Subnet.getName());
					}
				}
			}
			else
			{
				// previousSubnet chains placement: each new block starts at the next aligned
				// boundary after the previous new block. It is overwritten even with null, and in
				// that case the next new link starts again from its own starting IP.
				ipv4Subnet = createIPSubnet(service, vld,  previousSubnet);

				previousSubnet = ipv4Subnet;
				if(ipv4Subnet != null)
				{
					Collection<IPv4Address> ipAddresses = createIPAddresses(ipv4Subnet);

					// createIPSubnet stored the gateway as start + 1, which is the first host
					// address just created, e.g. 10.0.0.17.
					String subNetGatewayIp = NSOUtils.getCharValue(ipv4Subnet, "gatewayIP");
					if(subNetGatewayIp != null)
					{
						if(log.isInfoEnabled())
							log.info("", false, "Reserving the Gateway IPAddress ["+subNetGatewayIp+"] of the Subnet ["+ipv4Subnet.getDisplayInfo()+"] by adding the condition");

						IPv4AddressManager ipAddrMgr = PersistenceHelper.makeIPv4AddressManager();

						// Exact domain name plus exact address, so only the gateway record inside
						// this subnet's domain is matched.
						IPv4AddressSearchCriteria ipSearchCriteria = ipAddrMgr.makeIPv4AddressSearchCriteria();

						CriteriaItem netDomainCriteriItm = ipSearchCriteria.makeCriteriaItem();
						netDomainCriteriItm.setValue(ipv4Subnet.getIpAddressDomain().getName());
						netDomainCriteriItm.setOperator(CriteriaOperator.EQUALS);
						ipSearchCriteria.setIPAddressDomainName(netDomainCriteriItm);

						CriteriaItem ipAddressCriteriItm = ipSearchCriteria.makeCriteriaItem();
						ipAddressCriteriItm.setValue(subNetGatewayIp);
						ipAddressCriteriItm.setOperator(CriteriaOperator.EQUALS);
						ipSearchCriteria.setIPAddress(ipAddressCriteriItm);

						Collection<IPv4Address> gatewayIPAddrs = ipAddrMgr.findIPAddresses(ipSearchCriteria);
						if(!Utils.isEmpty(gatewayIPAddrs))
						{
							IPv4Address gatewayIPAddr = gatewayIPAddrs.iterator().next();
							// The gateway is blocked and flushed, but it is still part of the
							// collection returned to the caller.
							NSOUtils.blockresource(gatewayIPAddr, "Blocked For Gateway");
							ipAddrMgr.flushTransaction();
						}
					}
					else
					{
						if(log.isInfoEnabled())
							log.info("", false, "The Gateway IPAddress is null for the Subnet ["+ipv4Subnet.getDisplayInfo()+"]");
					}


					// Addresses are collected only for newly created subnets, never for referenced
					// ones.
					if(!Utils.isEmpty(ipAddresses))
					{
						createdIPAddresses.addAll(ipAddresses);
					}
				}
			}

			// Associate the Network with service after IPAddresses creation
			if(ipv4Subnet != null)
			{
				InventoryConfigurationItem vldItem = null;

				// Pending feedback errors from the subnet steps are reported before the
				// configuration item is touched.
				NSOUtils.reportFeedbackErrors(log);
				// The label carries the domain name; the two characteristics set below record
				// whether the link was referenced and whether it asked for DHCP.
				vldItem = ConfigUtils.getUnConsumedConfigurationItem(parentItem, "virtualLink", ipv4Subnet);
				vldItem.setLabel("Network ["+ipv4Subnet.getIpAddressDomain().getName()+"]");
				configMgr.referenceEntity(vldItem, ipv4Subnet);
				NSOUtils.setValue((ServiceConfigurationItem)vldItem, "isReferedByNSO" , Boolean.toString(vld.isReferenced()));
				NSOUtils.setValue((ServiceConfigurationItem)vldItem, "isDhcpEnabled" , Boolean.toString(vld.isDHCPEnabled()));
			}
			// Flushed once per link, also when no subnet resulted, so each link's changes are
			// written before the next link is handled.
			configMgr.flushTransaction(); 
			NSOUtils.reportFeedbackErrors(log);
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from createAndAssignIPNetworks");

		return createdIPAddresses;
	}

	/**
	 * This would find the subnet of the given network address domain and, if the domain
	 * has an external ID, create the consumed port for it on the service's VIM
	 * @param Service, String (network address domain name)
	 * @return IPSubnet
	 */

	private static IPSubnet getIPSubnet(Service service, String netAddrDomainName) throws ValidationException
	{

		if(log.isDebugEnabled())
			log.debug("", "Start of getIPSubnet");

		IPSubnet ipv4Subnet = null;
		String vimId = NSOUtils.getCharValue(service, "vimId");

		// A missing vimId is reported as nso.ns.vimNotFound; the VIM custom object is then looked
		// up by that id.
		if(vimId == null)
		{
			NSOUtils.logValidationException(log, false, "nso.ns.vimNotFound", "vimId", service.getDisplayInfo());
		}

		CustomObject vimEntity = (CustomObject) NSOUtils.getCustomObjectById(vimId, "VIM");

		DiscoveryHelper discoveryHelper = new DiscoveryHelper();

		// The domain must exist (validateNetworkAddressDomain) and should hold at least one
		// subnet; nso.nad.subnet.notFound is reported otherwise, and only the first subnet found
		// is used.
		validateNetworkAddressDomain(netAddrDomainName); 
		/** Finding subnet associated with NAD */
		Collection<IPSubnet> ipSubnets = getSubnetFromNAD(netAddrDomainName);

		if(Utils.isEmpty(ipSubnets))
		{
			NSOUtils.logValidationException(log, false, "nso.nad.subnet.notFound", netAddrDomainName);
		}

		ipv4Subnet = ipSubnets.iterator().next();

		NetworkAddressDomain naDomain = ipv4Subnet.getIpAddressDomain();
		// Only a domain carrying an externalID characteristic gets a consumed port, created
		// through DiscoveryHelper from that id and the subnet; without it no port is made.
		String netwrkID = NSOUtils.getCharValue(naDomain, "externalID");

		if(netwrkID != null)
		{
			if(log.isInfoEnabled())
				log.info("", false, "Creating port with Network ["+netwrkID+"] and Subnet ["+ipv4Subnet.getDisplayInfo()+"] in NSO");

			//Method creates the ConsumedPort Object
			discoveryHelper.processConsumedPorts(vimEntity, netwrkID, ipv4Subnet);
		}

		if(log.isDebugEnabled())
			log.debug("", "End of getIPSubnet");

		return ipv4Subnet;
	}



	/**
	 * This would create the ipaddresses for the givensubnet
	 * @param IPSubnet
	 * @return Collection of IPv4Address
	 * @throws ValidationException
	 */
	public static Collection<IPv4Address> createIPAddresses(IPSubnet  subnet) throws ValidationException{

		if(log.isDebugEnabled())
			log.debug("", "Entering to createIPAddresses");

		Collection<IPv4Address> ipAddresses = null;
		String startIPAddress;

		// Block size from the prefix: /29 gives 2^3 = 8 addresses, /32 gives 1.
		int totIPSupportInPrefix = (int)Math.pow(2, 32-subnet.getPrefixLength());

		NetworkAddressDomain ipAddressDomain = subnet.getIpAddressDomain();

		startIPAddress = subnet.getShortNotationStartAddress();

		/** Start IP address is skipped when the subnet holds at least two addresses */
		if(totIPSupportInPrefix >= 2) {
			startIPAddress  = getEndIPAddress(startIPAddress,1);
		}
		// The end comes from getLastIPForSubnetCreate, which also drops the top address of blocks
		// larger than two; no characteristics are passed for the addresses.
		String endIP = getLastIPForSubnetCreate(subnet);
		ipAddresses = createIPAddresses(ipAddressDomain.getName(), startIPAddress, endIP, null);

		if(log.isDebugEnabled())
			log.debug("", "Exiting from createIPAddresses");
		return ipAddresses;

	}

	/**
	 * This would create the network address domain and the IP subnet for the given VLD.
	 * @param service
	 * @param vld
	 * @param prevSubnet
	 * @return
	 * @throws ValidationException
	 */
	public static IPSubnet createIPSubnet(Service service, VLDMetadata vld, IPSubnet prevSubnet) throws ValidationException {

		if(log.isDebugEnabled())
			log.debug("", "Entering to createIPSubnet");

		IPSubnet resSubnet = null;
		NetworkAddressDomain netAddressDomain = null;

		Map<String, Object> params = new HashMap<String, Object>();

		String vimId = NSOUtils.getCharValue(service, "vimId");

		// New domains are named from the service id and link name, unlike referenced links, which
		// use the VIM id and specification name; both names are then encoded for the VIM.
		String nadName = NSOUtils.getNetworkAddressDomainName(service.getId(), vld.getName());

		nadName = NSOUtils.encodeForMultiVIM(NetworkAddressDomainSpec.class, "NsoDomain", nadName, vimId);

		// params is still empty here, so the new domain gets no custom characteristics.
		netAddressDomain = createNetworkAddressDomain(nadName, params);

		String cidr = null;
		String prevCidr = null;
		if(!Utils.checkNull(prevSubnet))
		{
			String startIP = prevSubnet.getShortNotationStartAddress();
			int prefixLength = prevSubnet.getPrefixLength();
			prevCidr = new String(startIP+"/"+String.valueOf(prefixLength));
		}
		cidr = getSubnetCIDR(service, vld, prevCidr, params);

		if(log.isInfoEnabled())
			log.info("", false, "CIDR info is : "+cidr);

		String startingIP = getIPAddrFrmCIDR(cidr);
		int prefix = getPrefixFrmCIDR(cidr);

		IPSubnet ipv4Network = createIPSubnet(netAddressDomain, startingIP , prefix);

		if(ipv4Network != null)
		{
			IPNetworkManager ipMgr = PersistenceHelper.makeIPNetworkManager();
			// The characteristics are set on the first child subnet of the created network, and
			// that child, not the network itself, is returned; with no child subnets nothing is
			// set and null is returned.
			Collection<IPSubnet> ipv4ChildSubnets = ipMgr.getChildSubnets(ipv4Network);

			if(!Utils.isEmpty(ipv4ChildSubnets))
			{
				resSubnet = ipv4ChildSubnets.iterator().next();
				NSOUtils.setValue(resSubnet, "gatewayIP", getEndIPAddress(startingIP, 1));
				EntityUtils.setValue(resSubnet, "isDhcpEnabled", Boolean.toString(vld.isDHCPEnabled()));
				NSOUtils.setValue(resSubnet, "vimId", vimId);
				EntityUtils.setValue(resSubnet, "isSecurityEnabled", true);

				String extRouter = null;
				String providerNetwork = null;

				if(!Utils.checkNull(vld.getExtensions()))
				{
					if(!Utils.checkNull(vld.getExtensions().getExternalRouter()))
					{
						String externalRouterNSD = vld.getExtensions().getExternalRouter().getName();
						// Router and provider-network names from the descriptor are mapped through
						// NSOUtils for this VIM and specification; when the mapping gives an empty
						// result, the descriptor's own name is stored instead.
						extRouter = NSOUtils.getExternalRouterName(vimId, service.getSpecification().getName(), externalRouterNSD);
						if(!Utils.isEmpty(extRouter))
						{
							EntityUtils.setValue(resSubnet, "externalRouterName", extRouter);
						}
						else
						{
							EntityUtils.setValue(resSubnet, "externalRouterName", externalRouterNSD);
						}
					}

					if(!Utils.checkNull(vld.getExtensions().getProviderNetwork()))
					{
						String providerNetworkNSD = vld.getExtensions().getProviderNetwork().getName();
						providerNetwork = NSOUtils.getProviderNetworkName(vimId, service.getSpecification().getName(), providerNetworkNSD);
						if(!Utils.isEmpty(providerNetwork))
						{
							EntityUtils.setValue(resSubnet, "providerNetworkName", providerNetwork);
						}
						else
						{
							EntityUtils.setValue(resSubnet, "providerNetworkName", providerNetworkNSD);
						}
					}
				}

				ipMgr.flushTransaction();
			}
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from createIPSubnet");

		return resSubnet;

	}


	public static IPSubnet getParentSubnet(InventoryConfigurationVersion serviceConfigVersion)
	{
		// Only a service configuration version is handled: it returns the IPSubnet assigned to its
		// "parentSubnet" item, or null for other version types or when that item has no
		// assignment.
		if(serviceConfigVersion instanceof ServiceConfigurationVersion)
		{
			ServiceConfigurationItem parentSubnetItem = ConfigUtils.getConfigItem((ServiceConfigurationVersion)serviceConfigVersion, 
					"parentSubnet");

			IPSubnetAssignment subNetAssignment = (IPSubnetAssignment)parentSubnetItem.getAssignment();
			if(subNetAssignment != null)
			{
				IPSubnet subnet = (IPSubnet)subNetAssignment.getResource();
				return subnet;
			}
		}
		return null;
	}

	/**
	 * This would give the CIDR. If the previous CIDR is null the starting IP of the VLD is used,
	 * otherwise the upper IP of the previous CIDR; the start is aligned to the block size
	 * needed for the VLD's endpoints and combined with the corresponding prefix.
	 * @param cidr
	 * @param VLDMetadata
	 * @return
	 * @throws ValidationException
	 */
	public static String getSubnetCIDR(Service service, VLDMetadata vld, String prevCidr, Map<String, Object> params) throws ValidationException{

		if(log.isDebugEnabled())
			log.debug("", "Start of getSubnetCIDR");

		// The required count is the endpoints plus three, e.g. 4 endpoints need 7 addresses, which
		// getPrefixLength turns into a /29 of 8.
		int numberOfEndPoints = vld.getNumberOfEndPoints();
		// three addresses in addition to the endpoints
		int noOfReqIPAddress = numberOfEndPoints + 3;

		String cidr = null;
		String ipAddress = null;
		String prefix = null;

		// Both branches choose the prefix the same way and differ only in the base address: the
		// VLD's starting IP for the first new block, or the last address of the previous block.
		if(prevCidr == null){
			ipAddress = NSOUtils.getStartingIP(vld);
			ipAddress = getNextStartIPAddress(ipAddress, noOfReqIPAddress);

			int prefixNumber =  getPrefixLength(noOfReqIPAddress);

			prefix = String.valueOf(prefixNumber);

		}	
		else{
			ipAddress = getUpperIPAddrFrmCIDR(prevCidr);
			ipAddress = getNextStartIPAddress(ipAddress, noOfReqIPAddress);
			int prefixNumber =  getPrefixLength(noOfReqIPAddress);

			prefix = String.valueOf(prefixNumber);
		}

		cidr = ipAddress + "/" + prefix;

		if(log.isDebugEnabled())
			log.debug("", "End of getSubnetCIDR");

		return cidr;
	}

	/**
	 * This would give the IP address which is corresponding to the upper range of the CIDR
	 * @param cidr
	 * @return
	 * @throws ValidationException
	 */

	public static String getUpperIPAddrFrmCIDR(String cidr) throws ValidationException{

		if(log.isDebugEnabled())
			log.debug("", "Start of getUpperIPAddrFrmCIDR");

		String startIPAddr = getIPAddrFrmCIDR(cidr);
		int prefix = getPrefixFrmCIDR(cidr);

		int totNoOfIPsInCIDR = (int) Math.pow(2, 32 - prefix);
		String upperIPAddr = getEndIPAddress(startIPAddr, totNoOfIPsInCIDR -1);

		if(log.isDebugEnabled())
			log.debug("", "End of getUpperIPAddrFrmCIDR");

		return upperIPAddr;
	}

	public static String getIPAddrFrmCIDR(String cidr) throws ValidationException{

		if(log.isDebugEnabled())
			log.debug("", "Start of getIPAddrFrmCIDR");

		String ipAddr = null;
		String[] cidrParts = cidr.split("/");
		if(cidrParts.length != 2)
		{
			NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.invalidCidr", cidr);
		}
		else
		{
			ipAddr = cidrParts[0];
		}

		if(log.isDebugEnabled())
			log.debug("", "End of getIPAddrFrmCIDR");

		return ipAddr;

	}


	public static int getPrefixFrmCIDR(String cidr) throws ValidationException{

		if(log.isDebugEnabled())
			log.debug("", "Start of getPrefixFrmCIDR");

		int prefix = 0;

		String[] cidrParts = cidr.split("/");
		if(cidrParts.length != 2)
		{
			NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.invalidCidr", cidr);
		}
		else
		{
			String prefixStr = cidrParts[1];
			prefix = Integer.valueOf(prefixStr);
		}

		if(log.isDebugEnabled())
			log.debug("", "End of getPrefixFrmCIDR");

		return prefix;
	}

	/**
	 * Creates one domain of the NsoDomain specification named netName, copies each params entry
	 * onto it as a characteristic, flushes, and returns the first domain the manager hands back,
	 * or null when it returns none.
	 */
	public static NetworkAddressDomain createNetworkAddressDomain(String netName, Map<String, Object> params) throws ValidationException {

		if(log.isDebugEnabled())
			log.debug("", "Entering to IPResourcesHelper.createNetworkAddressDomain");

		NetworkAddressDomain resNetDomain = null;

		NetworkAddressDomainManager netDomainMgr = PersistenceHelper.makeNetworkAddressDomainManager();

		NetworkAddressDomainSpec netDomainSpec = (NetworkAddressDomainSpec) EntityUtils.getSpecification(NetworkAddressDomainSpec.class, "NsoDomain");

		NetworkAddressDomain netDomain = null;

		// create a new NAD Instance
		netDomain = netDomainMgr.makeNetworkAddressDomain();
		// set NAD name and Spec
		netDomain.setName(netName);
		netDomain.setSpecification(netDomainSpec);

		// set custom characteristics
		if(!Utils.checkNull(params))
		{
			for(Map.Entry<String, Object> entry : params.entrySet())
			{
				NSOUtils.setValue(netDomain, entry.getKey(), entry.getValue());
			}
		}

		Collection<NetworkAddressDomain> netDomains = new ArrayList<NetworkAddressDomain>();
		netDomains.add(netDomain);

		netDomains = netDomainMgr.createNetworkAddressDomains(netDomains);

		netDomainMgr.flushTransaction();

		if(!Utils.isEmpty(netDomains))
		{
			resNetDomain = netDomains.iterator().next();
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from IPResourcesHelper.createNetworkAddressDomain");

		return resNetDomain;
	}


	/**
	 * For every interface of the device, finds assignments whose resource class is IPAddress with
	 * that interface as consumer and unassigns each; feedback is checked and the transaction
	 * flushed after every single assignment rather than once at the end.
	 */
	@SuppressWarnings("unchecked")
	public static void removeIPAssignmentsfromLDInterfaces(LogicalDevice ld) throws ValidationException{

		AssignmentManager assignmentMgr = PersistenceHelper.makeAssignmentManager();
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		Collection<Assignment> ipAssignments;
		Iterator<Assignment> itr;

		for (DeviceInterface di : ld.getDeviceInterfaces()) {

			AssignmentSearchCrteria searchCriteria = assignmentMgr.makeAssignmentSearchCrteria();
			searchCriteria.setResourceClass(IPAddress.class);
			searchCriteria.setConsumer(di);
			ipAssignments = assignmentMgr.findAssignment(searchCriteria);

			itr = ipAssignments.iterator();
			while(itr.hasNext()){

				ConsumableResource ipAddress = itr.next().getResource();
				if (!Utils.checkNull(ipAddress)) {
					assignmentMgr.unassignResource(di, ipAddress);
				}

				NSOUtils.reportFeedbackErrors(log);
				biMgr.flushTransaction(); 
			}
		}

	}

	/**
	 * This would give the IP address which is the given number of addresses after the start IP
	 * @param startIPAddress
	 * @param noOfReqIPAddress
	 * @return
	 * @throws ValidationException
	 */
	private static String getEndIPAddress(String startIPAddress, int noOfReqIPAddress) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to getEndIPAddress");

		String endIP = null;

		// A null or empty start reports nso.nad.ipAddr.startAddrEmpty, and an address without four
		// dot-separated parts reports nso.nad.ipAddr.invalidStartAddr; in both cases null is
		// returned if the report returns.
		if(!Utils.isEmpty(startIPAddress))
		{
			String[] blocks = startIPAddress.split("\\.");
			if(blocks.length == 4)
			{
				String fourthBlock = blocks[3];
				String thirdBlock = blocks[2];
				String secondBlock = blocks[1];
				String firstBlock = blocks[0];

				int intFourthBlock = Integer.parseInt(fourthBlock);
				int intThirdBlock = Integer.parseInt(thirdBlock);

				int resIntThirdBlock = intThirdBlock;
				int resIntFourthBlock = (intFourthBlock + noOfReqIPAddress) % 256;

				// carry the overflow of the fourth block into the third block
				if(intFourthBlock + noOfReqIPAddress > 255)
				{
					resIntThirdBlock = (intThirdBlock + (intFourthBlock + noOfReqIPAddress) / 256) % 256;
				}

				endIP = firstBlock+"."+secondBlock+"."+String.valueOf(resIntThirdBlock)+"."+String.valueOf(resIntFourthBlock);
			}
			else
			{
				NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.invalidStartAddr");
			}
		}
		else
		{
			NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.startAddrEmpty");
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from getEndIPAddress");

		return endIP;
	}

	/**
	 * The subnet is named after the domain with its multi-VIM encoding removed; after creation and
	 * flush, any pending feedback error is reported as nso.nad.subnet.cannotCreate, and the first
	 * created network, or null, is returned.
	 */
	private static IPSubnet createIPSubnet(NetworkAddressDomain netDomain, String startIPAddress, int prefixLen) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to createIPSubnet");

		IPSubnet resSubnet = null;

		String netDomainName = netDomain.getName();
		String subnetName = NSOUtils.decodeForMultiVIM(NetworkAddressDomainSpec.class, "NsoDomain", netDomainName);

		IPNetworkManager ipMgr = PersistenceHelper.makeIPNetworkManager();
		IPSubnet ipSubnet = ipMgr.makeIPv4Network();
		ipSubnet.setName(subnetName);
		ipSubnet.setIpAddressDomain(netDomain);
		ipSubnet.setPrefixLength(prefixLen);
		ipSubnet.getAddressRange().setLowerValue(startIPAddress);

		Collection<IPSubnet> ipSubnets = new ArrayList<IPSubnet>();
		ipSubnets.add(ipSubnet);

		ipSubnets = ipMgr.createIPNetworks(ipSubnets);
		ipMgr.flushTransaction();

		if(FeedbackProviderImpl.hasErrors())
		{
			NSOUtils.logValidationException(log, false, "nso.nad.subnet.cannotCreate");
		}

		if(!Utils.isEmpty(ipSubnets))
		{
			resSubnet = ipSubnets.iterator().next();
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from createIPSubnet");

		return resSubnet;
	}

	/**
	 * This would give the last IP of the Subnet used for address creation
	 * @param subnet
	 * @return
	 * @throws ValidationException
	 */

	public static String getLastIPForSubnetCreate(IPSubnet subnet) throws ValidationException{

		if(log.isDebugEnabled())
			log.debug("", "Start of getLastIPForSubnetCreate");

		String startIPAddress = subnet.getShortNotationStartAddress();
		int prefix = subnet.getPrefixLength();

		int totIPSupportInPrefix = (int)Math.pow(2, 32-prefix);

		String endIP = null;
		if(totIPSupportInPrefix<=2){
			endIP = getEndIPAddress(startIPAddress, totIPSupportInPrefix-1);
		}

		else{
			endIP = getEndIPAddress(startIPAddress, totIPSupportInPrefix-2);
		}

		if(log.isDebugEnabled())
			log.debug("", "End of getLastIPForSubnetCreate");

		return endIP;
	}

	/**
	 * This would create the Range of IP addresses
	 * @param netDomainName
	 * @param startIP
	 * @param endIP
	 * @param CustomCharacteristicsMap
	 * @return
	 * @throws ValidationException
	 */
	public static Collection<IPv4Address> createIPAddresses(String nadName, String startIP, String endIP, Map<String, String> charMap) throws ValidationException{
		if(log.isDebugEnabled())
			log.debug("", "Start of createIPAddresses");

		Collection<IPv4Address> ipv4Addresses = null;

		IPv4AddressManager addressManager = PersistenceHelper.makeIPv4AddressManager();
		// The template address carries the start, the domain name and any charMap characteristics,
		// and is passed to createRangeIPAddresses as the model for the range.
		IPv4Address ipv4Address = addressManager.makeIPv4Address();

		ipv4Address.setAddress(startIP);
		ipv4Address.setIpAddressDomainName(nadName);

		// set custom characteristics 
		if(!Utils.checkNull(charMap))
		{
			for(String key : charMap.keySet())
			{
				EntityUtils.setValue(ipv4Address, key, charMap.get(key));
			}
		}

		// Both ends become numeric values so hasHostsInRange can check for addresses already
		// present between them; only when it reports none is the range created and flushed.
		BigInteger startIPValue = BigInteger.valueOf(IPv4AddressUtils.getComparableAddress(startIP));
		BigInteger endIPvalue = BigInteger.valueOf(IPv4AddressUtils.getComparableAddress(endIP));

		boolean hasHostsInRange = IPv4AddressUtils.hasHostsInRange(startIPValue, endIPvalue, ipv4Address);

		if(!hasHostsInRange)
		{
			// populate in memory ipv4Addresses list
			ipv4Addresses = new ArrayList<IPv4Address>();
			ipv4Addresses.add(ipv4Address);

			// create addresses in DB
			addressManager.createRangeIPAddresses(ipv4Address.getAddress(), endIP, ipv4Address);
			addressManager.flushTransaction();
		}

		// fetch back persisted IPv4Address objects
		ipv4Addresses = addressManager.findIPAddressesByRange(ipv4Address.getAddress(), endIP, nadName);
		NSOUtils.reportFeedbackErrors(log);

		if(log.isDebugEnabled())
			log.debug("", "End of createIPAddresses");

		return ipv4Addresses;
	}

	/**
	 * Returns every address of the named domain (exact name match) whose assignment state is
	 * UNASSIGNED; the manager's result is cast to ArrayList.
	 */
	public static List<IPv4Address> getUnassignedIpv4Addresses(String nadName) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("","Start getUnassignedIpv4Addresses");

		IPv4AddressManager ipv4AddMgr = PersistenceHelper.makeIPv4AddressManager();
		IPAddressSearchCriteria searchCriteria = ipv4AddMgr.makeIPv4AddressSearchCriteria();
		CriteriaItem cItem = searchCriteria.makeCriteriaItem();
		cItem.setValue(nadName);
		cItem.setOperator(CriteriaOperator.EQUALS);
		searchCriteria.setIPAddressDomainName(cItem);

		searchCriteria.setAssignmentState(AssignmentState.UNASSIGNED);
		if(log.isInfoEnabled())
			log.info("", false, "Finding free IP Addresses in the Network Address Domain ["+nadName+"] in NSO.");

		ArrayList<IPv4Address> ipv4Addresses = (ArrayList<IPv4Address>) ipv4AddMgr.findIPAddresses(searchCriteria);

		if(log.isDebugEnabled())
			log.debug("","End getUnassignedIpv4Addresses");

		return ipv4Addresses;
	}

	/**
	 * Returns all blocks whose domain name matches netAddrDomainName; getIPSubnet(Service, String)
	 * takes the first one.
	 */
	public static Collection<IPSubnet> getSubnetFromNAD(String netAddrDomainName) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("","Start getSubnetFromNAD");

		IPNetworkManager ipNetMgr = PersistenceHelper.makeIPNetworkManager();

		IPSubnetSearchCriteria ipSubNetCriteria = ipNetMgr.makeIPv4SubnetSearchCriteria();

		CriteriaItem netDomainCriteriItm = ipSubNetCriteria.makeCriteriaItem();
		netDomainCriteriItm.setValue(netAddrDomainName);

		ipSubNetCriteria.setIPAddressDomainName(netDomainCriteriItm);

		Collection<IPSubnet> ipSubnets = ipNetMgr.findNetworkAddressBlocks(ipSubNetCriteria);

		if(log.isDebugEnabled())
			log.debug("","End getSubnetFromNAD");

		return ipSubnets;
	}

	public static IPSubnet getSubnet(String subnetID) throws ValidationException
	{
		// Splits the subnet id into domain name, start address and prefix, then returns the first
		// matching subnet, or null when none matches.
		String nadName = getNetAddrDomainName(subnetID);
		String startIP = NSOUtils.getStartIPAddr(subnetID);
		String prefix = NSOUtils.getPrefix(subnetID);

		Collection<IPSubnet> ipSubs = IPResourcesHelper.findIPSubnets(nadName, startIP, prefix);

		if(!Utils.isEmpty(ipSubs))
			return ipSubs.iterator().next();

		return null;
	}

	// smallest prefix whose block size is greater than the given number
	public static int getPrefixLength(int numberOfEndPoints){
		if(log.isDebugEnabled())
			log.debug("", "Entering to getPrefixLength");

		int res=32;
		int twoPower = 1;

		// Doubles until the block exceeds the count: 7 stops at 8 giving /29, 8 goes on to 16
		// giving /28, and 0 returns /32.
		while(numberOfEndPoints >= twoPower){
			twoPower =twoPower *2;
			res=res-1;
		}
		if(log.isDebugEnabled())
			log.debug("", "Exiting from getPrefixLength");

		return res;
	}

	// aligns the given IP address up to the next block boundary for the required number of addresses
	public static String getNextStartIPAddress(String iPAddress, int noOfReqIPAddress) throws ValidationException
	{

		if(log.isDebugEnabled())
			log.debug("", "Entering to getNextStartIPAddress");

		// Block size for the count: 7 addresses give /29, so ipBlockNumber is 8.
		int twoPower = 32 - getPrefixLength(noOfReqIPAddress) ;

		int ipBlockNumber = (int)Math.pow(2, twoPower);
		String endIP = null;

		if(!Utils.isEmpty(iPAddress))
		{
			String[] blocks = iPAddress.split("\\.");
			if(blocks.length == 4)
			{
				String fourthBlock = blocks[3];
				String thirdBlock = blocks[2];
				String secondBlock = blocks[1];
				String firstBlock = blocks[0];

				int intFourthBlock = Integer.parseInt(fourthBlock);
				int intThirdBlock = Integer.parseInt(thirdBlock);

				if(ipBlockNumber < 256)
				{
					if(intFourthBlock % ipBlockNumber != 0){
						intFourthBlock = ipBlockNumber * ((intFourthBlock / ipBlockNumber) + 1);
					}

					if(intFourthBlock == 256)
					{
						intFourthBlock = 0;
						intThirdBlock++;
					}
				}
				else
				{
					int thirdBlockSize = ipBlockNumber / 256;
					if(intFourthBlock != 0)
					{
						intThirdBlock++;
					}
					intFourthBlock = 0;
					if(intThirdBlock % thirdBlockSize != 0)
					{
						intThirdBlock = thirdBlockSize * ((intThirdBlock / thirdBlockSize) + 1);
					}
				}


				endIP = firstBlock+"."+secondBlock+"."+String.valueOf(intThirdBlock)+"."+String.valueOf(intFourthBlock);
			}
			else
			{
				NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.invalidStartAddr");
			}
		}
		else
		{
			NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.startAddrEmpty");
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from getNextStartIPAddress");

		return endIP;


	}

	/**
	 * Returns the trimmed text after the first hyphen, e.g. "x-nad1 " gives "nad1"; with no
	 * hyphen, or one at position 0, it returns null.
	 */
	public static String getNetAddrDomainName(String subnetID)
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to getNetAddrDomainName");

		String nadName = null;

		int index = subnetID.indexOf("-");

		if(index > 0){
			nadName = subnetID.substring(index+1);
			nadName = nadName.trim();
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from getNetAddrDomainName");

		return nadName;
	}

	/**
	 * Looks up a domain by exact name through EntityUtils and returns whatever that lookup gives.
	 */
	public static NetworkAddressDomain getNetAddrDomain(String nadName)
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to getNetAddrDomain");

		NetworkAddressDomain nad = (NetworkAddressDomain) EntityUtils.findEntityByName(NetworkAddressDomain.class, nadName);

		if(log.isDebugEnabled())
			log.debug("", "Exiting from getNetAddrDomain");

		return nad;
	}

	/**
	 * Deletes all addresses and then all blocks of the subnet's domain, with the business
	 * interaction context switched to the null value held in live; the finally block restores the
	 * caller's interaction even when a step throws. A null subnet does nothing.
	 */
	public static void clearIPNetworksAndAddresses(IPSubnet ipSubnet) throws ValidationException
	{
		IPv4AddressSearchCriteria ipSearchCriteria;
		IPSubnetSearchCriteria ipSubNetCriteria;
		Collection<IPv4Address> ipAddresses;
		Collection<IPSubnet> ipSubnets;
		IPv4AddressManager ipMgr;
		IPNetworkManager ipNetMgr;
		NetworkAddressDomain nad;
		NetworkAddressDomainManager nadMgr;

		if(log.isDebugEnabled())
			log.debug("", "Entering to clearIPNetworksAndAddresses");

		if(!Utils.checkNull(ipSubnet))
		{
			BusinessInteractionManager biMgr;
			BusinessInteraction prevBI = null;
			BusinessInteraction live = null;
			biMgr = PersistenceHelper.makeBusinessInteractionManager();

			try
			{
				prevBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
				biMgr.switchContext(live, null);
				nad = ipSubnet.getIpAddressDomain();
				ipMgr = PersistenceHelper.makeIPv4AddressManager();
				ipSearchCriteria = ipMgr.makeIPv4AddressSearchCriteria();
				CriteriaItem netDomainCriteriItm = ipSearchCriteria.makeCriteriaItem();
				netDomainCriteriItm.setValue(nad.getName());
				// This domain-name criteria item is reused for the block search further down.
				ipSearchCriteria.setIPAddressDomainName(netDomainCriteriItm);


				ipAddresses = ipMgr.findIPAddresses(ipSearchCriteria);

				if(!Utils.isEmpty(ipAddresses))
				{
					ipMgr.deleteIPAddresses(ipAddresses);
					ipMgr.flushTransaction();
				}

				ipNetMgr = PersistenceHelper.makeIPNetworkManager();
				ipSubNetCriteria = ipNetMgr.makeIPv4SubnetSearchCriteria();
				ipSubNetCriteria.setIPAddressDomainName(netDomainCriteriItm);

				ipSubnets = ipNetMgr.findNetworkAddressBlocks(ipSubNetCriteria);

				if(!Utils.isEmpty(ipSubnets))
				{
					ipNetMgr.deleteIPNetworks(ipSubnets);
					ipNetMgr.flushTransaction();
				}

				nadMgr = PersistenceHelper.makeNetworkAddressDomainManager();

				Collection<NetworkAddressDomain> netDomains = new ArrayList<NetworkAddressDomain>();
				netDomains.add(nad);

				nadMgr.flushTransaction();

				// Errors collected during the deletions are reported as
				// nso.nad.ipResources.cannotDelete, inside the try, so the context is still
				// restored afterwards.
				if(FeedbackProviderImpl.hasErrors())
				{
					NSOUtils.logValidationException(log, false, "nso.nad.ipResources.cannotDelete");
				}
			}
			finally
			{
				biMgr.switchContext(prevBI, null);
			}
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from clearIPNetworksAndAddresses");
	}

	/**
	 * Reports nso.nad.notFound when no domain has exactly this name.
	 */
	private static void validateNetworkAddressDomain(String netDomainName) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Start of validateNetworkAddressDomain method");

		NetworkAddressDomain netAddrDomain = (NetworkAddressDomain) EntityUtils.findEntityByName(NetworkAddressDomain.class, netDomainName);

		if(Utils.checkNull(netAddrDomain))
		{
			NSOUtils.logValidationException(log, false, "nso.nad.notFound", netDomainName);
		}

		if(log.isDebugEnabled())
			log.debug("", "End of validateNetworkAddressDomain method");
	}

	/**
	 * Runs the same deletion sequence as the IPSubnet overload, keyed by domain name and in the
	 * current business interaction, without a feedback check at the end; an unknown domain name
	 * does nothing.
	 */
	public static void clearIPNetworksAndAddresses(String netDomainName) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to clearIPNetworksAndAddresses");

		NetworkAddressDomain netDomain = EntityUtils.getIPAddressDomain(netDomainName);

		if(!Utils.checkNull(netDomain))
		{
			IPv4AddressManager ipMgr = PersistenceHelper.makeIPv4AddressManager();
			IPv4AddressSearchCriteria ipSearchCriteria = ipMgr.makeIPv4AddressSearchCriteria();
			CriteriaItem netDomainCriteriItm = ipSearchCriteria.makeCriteriaItem();
			netDomainCriteriItm.setValue(netDomainName);
			ipSearchCriteria.setIPAddressDomainName(netDomainCriteriItm);

			Collection<IPv4Address> ipAddresses = ipMgr.findIPAddresses(ipSearchCriteria);

			if(!Utils.isEmpty(ipAddresses))
			{
				ipMgr.deleteIPAddresses(ipAddresses);
				ipMgr.flushTransaction();
			}

			IPNetworkManager ipNetMgr = PersistenceHelper.makeIPNetworkManager();
			IPSubnetSearchCriteria ipSubNetCriteria = ipNetMgr.makeIPv4SubnetSearchCriteria();
			ipSubNetCriteria.setIPAddressDomainName(netDomainCriteriItm);

			Collection<IPSubnet> ipSubnets = ipNetMgr.findNetworkAddressBlocks(ipSubNetCriteria);

			if(!Utils.isEmpty(ipSubnets))
			{
				ipNetMgr.deleteIPNetworks(ipSubnets);
				ipNetMgr.flushTransaction();
			}

			NetworkAddressDomainManager nadMgr = PersistenceHelper.makeNetworkAddressDomainManager();

			Collection<NetworkAddressDomain> netDomains = new ArrayList<NetworkAddressDomain>();
			netDomains.add(netDomain);

			nadMgr.flushTransaction();
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from clearIPNetworksAndAddresses");
	}

	public static boolean isPrivateCidr(String cidr)
	{
		if(!Utils.isEmpty(cidr) && (cidr.startsWith("10.")||cidr.matches("172\\.(1[6-9]|2\\d|3[01])\\..*")||cidr.startsWith("192.168.")||cidr.startsWith("169.254")))
		{
			return true;
		}
		return false;
	}


	/**
	 * Matches domain name and start address ignoring case and the prefix length exactly, returning
	 * every block found; a non-numeric prefix makes Integer.parseInt throw NumberFormatException.
	 */
	public static Collection<IPSubnet> findIPSubnets(String nadName, String startIP, String prefix) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to getIPSubnets");

		IPNetworkManager ipNetMgr = PersistenceHelper.makeIPNetworkManager();

		IPSubnetSearchCriteria ipSubNetCriteria = ipNetMgr.makeIPv4SubnetSearchCriteria();

		CriteriaItem netDomainCriteriItm = ipSubNetCriteria.makeCriteriaItem();
		netDomainCriteriItm.setValue(nadName);
		netDomainCriteriItm.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);

		CriteriaItem prefixCriteriaItem = ipSubNetCriteria.makeCriteriaItem();
		int intPrefix = Integer.parseInt(prefix);
		prefixCriteriaItem.setValue(intPrefix);
		prefixCriteriaItem.setOperator(CriteriaOperator.EQUALS);

		CriteriaItem addrCriteriaItem = ipSubNetCriteria.makeCriteriaItem();
		addrCriteriaItem.setValue(startIP);
		addrCriteriaItem.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);

		ipSubNetCriteria.setIPAddressDomainName(netDomainCriteriItm);
		ipSubNetCriteria.setPrefixLengthFrom(prefixCriteriaItem);
		ipSubNetCriteria.setAddressFrom(addrCriteriaItem);

		Collection<IPSubnet> ipSubnets = new ArrayList<IPSubnet>(); 

		ipSubnets = ipNetMgr.findNetworkAddressBlocks(ipSubNetCriteria);

		if(log.isDebugEnabled())
			log.debug("", "Exiting from getIPSubnets");

		return ipSubnets;
	}

	/**
	 * Returns the addresses of the named domain whose prefix length equals prefix.
	 */
	public static Collection<IPv4Address> findIPv4Addresses(String nadName, int prefix) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to findIPv4Addresses");

		IPv4AddressManager ipMgr = PersistenceHelper.makeIPv4AddressManager();
		IPv4AddressSearchCriteria ipSearchCriteria = ipMgr.makeIPv4AddressSearchCriteria();

		CriteriaItem netDomainCriteriItm = ipSearchCriteria.makeCriteriaItem();
		netDomainCriteriItm.setValue(nadName);

		CriteriaItem prefixCriteriaItem = ipSearchCriteria.makeCriteriaItem();
		prefixCriteriaItem.setValue(prefix);
		prefixCriteriaItem.setOperator(CriteriaOperator.EQUALS);

		ipSearchCriteria.setIPAddressDomainName(netDomainCriteriItm);
		ipSearchCriteria.setPrefixLengthFrom(prefixCriteriaItem);


		Collection<IPv4Address> ipAddresses = ipMgr.findIPAddresses(ipSearchCriteria);

		if(log.isDebugEnabled())
			log.debug("", "Exiting from findIPv4Addresses");

		return ipAddresses;
	}
	/**
	 * The same item set as both range start and range end limits the search to that single address
	 * in the domain; the first hit, or null, is returned.
	 */
	public static IPv4Address findIPv4Address(String ipAddress, String nadName) throws ValidationException
	{
		if(log.isDebugEnabled())
			log.debug("", "Entering to findIPv4Address");

		IPv4Address ipAddr = null;

		IPv4AddressManager ipMgr = PersistenceHelper.makeIPv4AddressManager();
		IPv4AddressSearchCriteria ipSearchCriteria = ipMgr.makeIPv4AddressSearchCriteria();

		CriteriaItem netDomainCriteriItm = ipSearchCriteria.makeCriteriaItem();
		netDomainCriteriItm.setValue(nadName);

		ipSearchCriteria.setIPAddressDomainName(netDomainCriteriItm);

		CriteriaItem ipAddrCriteriaItem = ipSearchCriteria.makeCriteriaItem();
		ipAddrCriteriaItem.setValue(ipAddress);
		ipAddrCriteriaItem.setOperator(CriteriaOperator.EQUALS);

		ipSearchCriteria.setRangeFrom(ipAddrCriteriaItem);
		ipSearchCriteria.setRangeTo(ipAddrCriteriaItem);


		Collection<IPv4Address> ipAddresses = ipMgr.findIPAddresses(ipSearchCriteria);

		if(!Utils.isEmpty(ipAddresses))
		{
			ipAddr = ipAddresses.iterator().next();
		}

		if(log.isDebugEnabled())
			log.debug("", "Exiting from findIPv4Address");

		return ipAddr;
	}

	/**
	 * Parses the subnet id the same way as getSubnet, but searches only when a domain name was
	 * found; otherwise it returns null.
	 */
	public static IPSubnet getIPSubnet(String subnetID) throws ValidationException
	{
		IPSubnet subNet = null;
		String nadName = getNetAddrDomainName(subnetID);
		String startIP = NSOUtils.getStartIPAddr(subnetID);
		String prefix = NSOUtils.getPrefix(subnetID);

		if(!Utils.checkNull(nadName))
		{
			Collection<IPSubnet> ipSubs = IPResourcesHelper.findIPSubnets(nadName, startIP, prefix);

			if(!Utils.isEmpty(ipSubs))
				subNet = ipSubs.iterator().next();
		}


		return subNet;
	}
}
