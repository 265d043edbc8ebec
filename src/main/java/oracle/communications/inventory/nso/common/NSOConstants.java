/*
 * Collects the string keys, names and fixed values shared by the inventory and NSO integration
 * code: characteristic names, configuration item names, specification names, request and technical
 * action parameters, action and status codes, API paths and small text tokens. Every member is a
 * public static final String set from a literal, so each is a compile-time constant that the Java
 * compiler copies into any class that reads it. A changed value therefore reaches other classes
 * only once they are recompiled. Several members in different groups hold the same text and so act
 * as the same key.
 */
package oracle.communications.inventory.nso.common;

/**
 * Has only static fields and no state, so no instance is needed to use it.
 */
public class NSOConstants {
	
	/**
	 * PARAM_ID, CHARSPEC_ID and NSO_ID all hold "id" and match the same entry; changing one of
	 * them leaves the other two as they are.
	 */
	public static final String PARAM_ID = "id";
	
	//SpecCharacteristic names related to NSIs (NSO request constants)
	public static final String CHAR_AVAILABILITYZONE = "availabilityZoneName";
	/**
	 * CHAR_DATACENTERNAME and TA_PARAM_DCNAME share "dataCenterName", so the characteristic and
	 * the technical action parameter use one key unless only one of them is edited.
	 */
	public static final String CHAR_DATACENTERNAME = "dataCenterName";
	public static final String CHAR_DEPLOYMENT_FLAVOR = "deploymentFlavor";
	/**
	 * Same text as TA_PARAM_DHCPENABLED, so both names look up the same "isDhcpEnabled" entry.
	 */
	public static final String CHAR_DHCP = "isDhcpEnabled";
	public static final String CHAR_DISKTOTAL = "diskTotal";
	public static final String CHAR_DISKUSED = "diskUsed";
	public static final String CHAR_DOMAINNAME = "domainName";
	public static final String CHAR_EXTERNALID = "externalID";
	public static final String CHAR_EXTNETWORKID = "extNetId";
	public static final String CHAR_EXTSUBNETID = "extSubnetId";
	public static final String CHAR_FLAVORNAME = "flavorName";
	public static final String CHAR_FLOWID ="flowID";
	public static final String CHAR_FLOWPATHNAME ="flowPathName";
	/**
	 * CHAR_TUNNEL_IP and HOST_TUNNEL_IP both hold "tunnelIP" and are interchangeable as keys.
	 */
	public static final String CHAR_HOST_IP = "hostIP";
	public static final String CHAR_TUNNEL_IP = "tunnelIP";
	public static final String CHAR_VLANID = "vlanId";
	public static final String CHAR_INGRESSNODE = "ingressNode";
	public static final String CHAR_EGRESSNODE = "egressNode";
	public static final String CHAR_OVS_DB_IP = "ovsDBIP";
	public static final String CHAR_OVS_DB_PORT = "ovsDBPort";
	public static final String CHAR_SSLENABLED = "sslEnabled";
	public static final String CHAR_OVERCOMMITTED_VCPU_RATIO = "overCommittedVcpuRatio";
	public static final String CHAR_OVERCOMMITTED_MEMORY_RATIO = "overCommittedMemoryRatio";
	public static final String CHAR_OVERCOMMITTED_DISK_RATIO = "overCommittedDiskRatio";
	public static final String CHAR_VCPUSTOTAL = "vcpuTotal";
	public static final String CHAR_VCPUSUSED = "vcpuUsed";
	public static final String CHAR_MEMORYTOTAL = "memoryTotal";
	public static final String CHAR_MEMORYUSED = "memoryUsed";
	
	
	/**
	 * CHARSPEC_NAME, CHAR_NAME and NSO_NAME all hold "name".
	 */
	public static final String CHARSPEC_ID = "id";
	public static final String CHARSPEC_NAME = "name";
	public static final String CHARSPEC_RAM = "ram";
	public static final String CHARSPEC_VCPUS = "vcpus";
	public static final String CHARSPEC_ROOTDISK = "rootDisk";
	/**
	 * CHAR_VIMID, VIM_ID and TA_PARAM_VIMID all hold "vimId", so the characteristic, request
	 * parameter and technical action parameter share one key.
	 */
	public static final String CHAR_VIMID = "vimId";
	/**
	 * Same text as NSO_IPADDR.
	 */
	public static final String CHAR_IPADDRESS = "ipAddress";
	public static final String CHAR_CIDR = "cidr";
	public static final String CHAR_IPDOMAIN = "ipDomain";
	/**
	 * Same text as TA_PARAM_REFEREDBYNSO; a key must match this exact spelling to be equal under
	 * String.equals.
	 */
	public static final String CHAR_ISREFERENCEDBYNSO = "isReferedByNSO";
    public static final String CHAR_VERSION = "version";
	/**
	 * Same text as TA_PARAM_IMAGENAME.
	 */
	public static final String CHAR_IMAGENAME = "imageName";
	/**
	 * CHAR_GATEWAYPORT_IN and CHAR_GATEWAYPORT_OUT hold the same text as OVS_GATEWAYPORT_IN and
	 * OVS_GATEWAYPORT_OUT.
	 */
	public static final String CHAR_GATEWAYPORT_IN = "gatewayPortIn";
	public static final String CHAR_GATEWAYPORT_OUT = "gatewayPortOut";
	public static final String CHAR_MACADDRESS = "macAddress";
	public static final String CHAR_SERVERGROUP = "serverGroup";
	/**
	 * Same text as VIMTYPE_CHARNAME.
	 */
	public static final String CHAR_VIMTYPE = "vimType";

	//NetworkServices, VNF, EndPoint tags
	public static final String TAG_NETWORKSERVICE = "NetworkService";
	public static final String TAG_VNF = "VNF";
	public static final String TAG_ENDPOINT = "EndPoint";
	
	//Order Request tags
	public static final String TAG_ORCHESTRATIONREQEUST = "OrchestrationRequest";
	public static final String TAG_PNF = "PNF";
	
	//ConfigurationItem names
	public static final String CONFIGITEM_VLS = "virtualLinks";
	/**
	 * Each pair is a plural and a singular name, such as "vnfs" and "vnf"; CONFIGITEM_VNF and
	 * CONFIGITEM_PNF hold the same text as CONFIG_ITEM_VNF and CONFIG_ITEM_PNF.
	 */
	public static final String CONFIGITEM_VL = "virtualLink";
	public static final String CONFIGITEM_VNFS = "vnfs";
	public static final String CONFIGITEM_VNF = "vnf";
	public static final String CONFIGITEM_PNFS = "pnfs";
	public static final String CONFIGITEM_PNF = "pnf";
	public static final String CONFIGITEM_EPS = "endPoints";
	public static final String CONFIGITEM_EP = "endPoint";
	
	//Well known SpecCharacteristic names (specified by the user)
	public static final String HOST_CHARNAME = "host";
	/**
	 * PORT_CHARNAME equals CONFIG_ITEM_PORT ("port"), and HOST_CHARNAME equals OVS_HOST ("host").
	 */
	public static final String PORT_CHARNAME = "port";
	public static final String USERNNAME_CHARNAME = "username";
	/**
	 * "password" here and CHAR_PSWD's "passwd" are different keys, and neither matches the other.
	 */
	public static final String PSWD_CHARNAME = "password";
	public static final String TENANTNAME_CHARNAME = "tenantName";
	public static final String VIMTYPE_CHARNAME = "vimType";

	//Known ServiceSpec Names(specified by the user)
	public static final String SPECNAME_NSOFIDOMAIN = "NsoFiDomain";
	/**
	 * These names contain spaces and parentheses, for example "Resource Allocated (VNF)", so a
	 * value is equal only if it carries them exactly.
	 */
	public static final String SPECNAME_AVAILABILITYZONE = "Availability Zone";
	public static final String SPECNAME_VDC = "Virtual Data Center";
	public static final String SPECNAME_HOST = "Host";
	public static final String SPECNAME_RESOURCEALLOCATED_VNF = "Resource Allocated (VNF)";
	public static final String SPECNAME_RESOURCEALLOCATED_ZONE = "Resource Allocated (Zone)";
	public static final String SPECNAME_VIM_NETWORK = "VIM_Network";
	public static final String SPECNAME_NSO_DOMAIN = "NsoDomain";
	public static final String SPECNAME_IPV4ADDRESS = "IPv4Address";
	public static final String SPECNAME_IPV4NETWORK = "IPv4Network";
	public static final String SPECNAME_IPV4SUBNET = "IPv4Subnet";
	public static final String SPECNAME_FLAVORS = "Flavor";
	public static final String SPECNAME_CONSUMER = "NSSubscriber";
    /**
     * "Network Service Request" differs from NETWORK_SERVICE's "Network Service"; the request
     * names and the service names are separate values.
     */
    public static final String SPECNAME_NETWORK_SERVICE_REQUEST_BI = "Network Service Request";
    public static final String SPECNAME_VNF_REQUEST_BI = "VNF Request";
    public static final String SPECNAME_PNF_REQUEST_BI = "PNF Request";
    public static final String SPECNAME_OPENDAYLIGHT = "OpenDayLight";
	public static final String SPECNAME_OPENVIRTUALSWITCH = "OpenVirtualSwitch";
	
	//ConfigurationItem names related to NSI's bill of connectivity resources
	public static final String CONFIGITEM_NAME_VDC = "vdc_allocated_resources";
	/**
	 * Lower case with underscores, unlike the specification names above.
	 */
	public static final String CONFIGITEM_NAME_ZONE = "zone_allocated_resources";
	
	
	/**
	 * The value is "serviceLocation"; it is a separate key from CHAR_DATACENTERNAME.
	 */
	public static final String DATACENTER_LOOKUP_IDENTIFIER = "serviceLocation";
	
	//Attribute names from NSO on VIM API response
	public static final String FGD_NAME = "forwardingGraphDescriptorName";
	public static final String HEALTH_STATUS = "healthStatus";
	public static final String PROVIDER_PHYSICAL_NETWORK = "providerPhysicalNetwork";
	public static final String TENANT_ID = "tenantId";
	public static final String PROVIDER_NETWORK_TYPE = "providerNetworkType";
	public static final String ROUTER_EXTERNAL = "isRouterExternal";
	public static final String SHARED = "isShared";
	public static final String PROVIDER_SEG_ID = "providerSegmentationId";
	public static final String NETWORK_ID = "networkId"; 
	public static final String GATEWAY_IP = "gatewayIP";
	public static final String IP_VERSION = "ipVersion";
	
	public static final String ASSURANCEPARAM_CALLSPERSECOND = "assuranceParamCallsPerSecond";
    public static final String ASSURANCEPARAM_MAXSUBSCRIBERS = "assuranceParamMaxSubscribers";
    public static final String ASSURANCEPARAM_CURRSUBSCRIBERS = "assuranceParamCurrentSubscribers";
    public static final String MIN_CPU = "minCPU";
    public static final String MIN_DISK = "minDisk";
    public static final String MIN_MEMORY = "minMemory";

    /**
     * "vnfManagerId" and VNFMANAGER_NAME's "vnfManagerName" are distinct keys.
     */
    public static final String VNF_MANAGERID = "vnfManagerId";

	// List of all the NSO request parameters
	public static final String VIM_ID = "vimId";
	public static final String VNFMANAGER_NAME = "vnfManagerName";
	/**
	 * VNF_NAME and VNFD_NAME hold the same text as TA_PARAM_VNFNAME and TA_PARAM_VNFDNAME.
	 */
	public static final String VNF_NAME = "vnfName";
	public static final String VNFD_NAME = "vnfdName";
	public static final String VNF_SERVICE_ID = "vnfServiceId";
	public static final String VNF_SERVICE_NAME = "vnfServiceName";
	/**
	 * "VIM" is upper case while CACHE_ID_VIM is "vim"; case-sensitive comparison treats them as
	 * different.
	 */
	public static final String VIM = "VIM";
	public static final String VNFD = "vnfd";

    /**
     * These values contain dots, which matter if they are split with String.split (see
     * NSO_CONSTANT_DOT).
     */
    public static final String GOLD_FLAVOR_TYPE = "Gold.resources.min";
    public static final String SILVER_FLAVOR_TYPE = "Silver.resources.min";

    public static final String OVS_GATEWAYPORT_IN ="gatewayPortIn";
    public static final String OVS_GATEWAYPORT_OUT ="gatewayPortOut";
	public static final String OVS_FLOWID ="flowID";
	
	public static final String A_IPADDR ="aIPAddress";
	public static final String A_IPDOMAIN ="aIPDomain";
	
	public static final String NETWORK_NAME = "networkName";
	
	/**
	 * "CONFIGURE" is the same text that NetworkServiceAction.CONFIGURE.name() returns.
	 */
	public static final String NFPACTION_CONFIGURE = "CONFIGURE";
    public static final String NFPACTION_CONFIGURE_BLOCKLIST = "CONFIGURE_BLOCKLIST";

    /**
     * Upper case, so "ADD" and "DELETE" do not equal ACTION_ADD ("add") or ACTION_DELETE
     * ("delete") under String.equals.
     */
    public static final String BLOCKLIST_ACTION_ADD ="ADD";
    public static final String BLOCKLIST_ACTION_DELETE ="DELETE";

    public static final String VM_REBOOT ="REBOOT";
    /**
     * "REPLACE" equals NetworkServiceAction.REPLACE.name(), but not ITEM_ACTION_REPLACE's
     * lower-case "replace".
     */
    public static final String VM_REPLACE ="REPLACE";
    /**
     * Lower case, unlike VM_REBOOT and VM_REPLACE.
     */
    public static final String VM_AUTOHEAL="heal";
    public static final String VM_AUTOSCALE="scale";
    
    public static final String VNF_COUNT = "vnfCount";
    public static final String CONSUMER_COUNT = "consumerCount";
    
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DISCONNECT = "disconnect";
    public static final String ACTION_MODIFY = "modify";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_CHANGE = "change";
   
    public static final String HOST_TUNNEL_IP = "tunnelIP";
    
    public static final String OVS_ID = "ovsId";
    
    public static final String CONFIGURATION_OVS = "configurations";
    public static final String OVS_HOST = "host";
    
    public static final String NETWORK_TYPE_MANAGEMENT = "MANAGEMENT";
    
    // List of all the NSO API constants.
    public static final String NSO_CALLBACK_URL = "ocnso/1.1/callback/status";
    /**
     * Relative paths with no leading slash; their "1.1" segment is the same text as VERSION_11.
     */
    public static final String VNF_AUTO_HEAL_URL = "ocnso/1.1/vnf";
    public static final String VNF_AUTO_SCALE_URL = "ocnso/1.1/ns";
    
    public static final String STATUS_SUCCESS = "SUCCESS";
    /**
     * The value is "FAILURE", not "FAILED".
     */
    public static final String STATUS_FAILED = "FAILURE";
    
    /**
     * "(" and ")" are regular-expression metacharacters, so String.split or replaceAll treat them
     * as grouping unless they are escaped or quoted.
     */
    public static final String LEFT_PARENTHESIS = "(";
    public static final String RIGHT_PARENTHESIS = ")";
    public static final String HYPHEN = "-";
    
    public static final String CONFIG_ITEM_VNF = "vnf";
    public static final String CONFIG_ITEM_PNF = "pnf";
    /**
     * Mixed case, unlike the other lower-case configuration item names in this group.
     */
    public static final String CONFIG_ITEM_CONNECTIONPOINT = "ConnectionPoint";
    public static final String CONFIG_ITEM_NETWORK = "network";
    public static final String CONFIG_ITEM_PORT = "port";
    
    // Technical Actions/Attribute/Characteristic
    public static final String TECHNICHAL_ACTION_CREATE_NETWORK = "CREATE_NETWORK";
    public static final String TECHNICHAL_ACTION_DELETE_NETWORK = "DELETE_NETWORK";
    public static final String TECHNICHAL_ACTION_DEPLOY_VNF = "DEPLOY_VNF";
    public static final String TECHNICHAL_ACTION_DEPLOY_VNF_PORT = "DEPLOY_VNF_PORT";
    public static final String TECHNICHAL_ACTION_UNDEPLOY_VNF = "UNDEPLOY_VNF";
    public static final String TECHNICHAL_ACTION_UNDEPLOY_VNF_PORT = "UNDEPLOY_VNF_PORT";
    public static final String TECHNICHAL_ACTION_DELETE_NFP = "DELETE_NFP";
    
    /**
     * "vnfID" and "serviceID" end in upper-case ID, while BI_CHAR_SERVICEID is "serviceId", so
     * TA_PARAM_SERVICEID and BI_CHAR_SERVICEID are different keys.
     */
    public static final String TA_PARAM_VNFID = "vnfID";
    public static final String TA_PARAM_SERVICEID = "serviceID";
    public static final String TA_PARAM_CPNAME = "cpName";
    public static final String TA_PARAM_VNFNAME = "vnfName";
    public static final String TA_PARAM_VNFDNAME = "vnfdName";
    public static final String TA_PARAM_IMAGENAME = "imageName";
    public static final String TA_PARAM_FLAVOR = "flavor";
    public static final String TA_PARAM_DCNAME = "dataCenterName";
    /**
     * "availability_zone" is a different key from CHAR_AVAILABILITYZONE's "availabilityZoneName".
     */
    public static final String TA_PARAM_AVAILABILITYZONE = "availability_zone";
    public static final String TA_PARAM_IPADDRESSID = "ipAddressId";
    public static final String TA_PARAM_SUBNETEXTID = "subnetExtId";
    public static final String TA_PARAM_NETWORKEXTID = "networkExtId";
    public static final String TA_PARAM_DHCPENABLED = "isDhcpEnabled";
    public static final String TA_PARAM_VIRTUALLINK = "virtualLink";
    public static final String TA_PARAM_VIMID = "vimId";
    /**
     * "subnetID" and TA_PARAM_SUBNETEXTID's "subnetExtId" are different keys.
     */
    public static final String TA_PARAM_SUBNETID = "subnetID";
    public static final String TA_PARAM_REFEREDBYNSO = "isReferedByNSO";
    public static final String TA_PARAM_SERVERGROUPID = "serverGroupID";
    
    // Characteristic Name for Service Id
    public static final String BI_CHAR_SERVICEID = "serviceId";
    
    public static final String NSO_ID = "id";
    public static final String NSO_NAME = "name";
    /**
     * Upper case, unlike the other NSO_ keys.
     */
    public static final String NSO_ACTION = "ACTION";
    public static final String NSO_IPADDR = "ipAddress";
    public static final String DESCRIPTOR_TYPE = "type";
    public static final String CHAR_NAME = "name";
    public static final String CHAR_PARAMETERS = "parameters";
    public static final String CHAR_PSWD = "passwd";
    public static final String SSH_KEY = "sshKey";
    public static final String TYPE_NSO = "NSO";
    public static final String MGMT_PROTOCOL = "protocol";
    public static final String TAG_EMS = "EMS";
    public static final String TAG_SDN = "SDN";
    
    public static final String INTF_CHAR = "mgmtInterface";
    public static final String DESCRIPTOR_NAME = "descriptorName";
    public static final String NSO_CONSTANT_ODL_NAME = "odlName";
    public static final String NSO_CONSTANT_SEQUENCE = "sequence";
    public static final String NSO_CONSTANT_IS_VNF = "isVNF";
    public static final String NSO_CONSTANT_IS_MANAGEDBY_NSO = "isManagedByNSO";
    public static final String NSO_CONSTANT_VNF_GROUP = "vnfGroup";
    
    /**
     * Lower case, so "replace" and "upgrade" do not equal the enum names REPLACE and UPGRADE in
     * NetworkServiceAction.
     */
    public static final String ITEM_ACTION_REPLACE = "replace";
    public static final String ITEM_ACTION_UPGRADE = "upgrade";
    public static final String ITEM_ACTION_CAPABILITY = "capability";
    
    public static final String CHAR_PROVIDER_NETWORK_NAME = "providerNetworkName";
    public static final String CHAR_EXT_ROUTER_NAME = "externalRouterName";
    
    /**
     * String.split reads its argument as a regular expression, where "." matches any character.
     * Splitting "Gold.resources.min" on it unescaped therefore yields no parts rather than three.
     */
    public static final String NSO_CONSTANT_DOT=".";
    public static final String CONSTANT_IS_SECURITY_ENABLED = "isSecurityEnabled";
    public static final String CONSTANT_SECURITY_GROUPS = "securityGroups";
    public static final String CHAR_IS_EXTERNAL = "isExternal";
    public static final String UNDER_SCORE = "_";
    public static final String VERSION_11 = "1.1";
    
    /**
     * Lower-case identifiers; "vim" here differs from VIM.
     */
    public static final String CACHE_ID_APP = "nso";
    public static final String CACHE_ID_VIM = "vim";
    public static final String CACHE_ID_OPENSTACK= "openstack";
    public static final String CONSTANT_IS_PORT_SECURITY_ENABLED = "isPortSecurityEnabled";
    /**
     * Different from the request specification names such as "Network Service Request".
     */
    public static final String NETWORK_SERVICE = "Network Service";
    public static final String VNF_SERVICE = "VNF Service";
    public static final String PNF_SERVICE = "PNF Service";

	public static final String CONSTANT_FLOATING_IP = "floatingIP";
	public static final String CONSTANT_IS_FLOATING_IP_CREATED = "isFloatingIPCreated";
	public static final String CONSTANT_PORTS = "ports";
	/**
	 * Multi-character tokens; neither contains the other, so splitting on one leaves every
	 * occurrence of the other intact.
	 */
	public static final String CONSTANT_PORT_DELIMITER ="_PortsDlm_";
	public static final String CONSTANT_PORT_ATTRIBUTE_DELIMITER ="_PortAttbDlm_";
    public static final String LOCKED_CUST_OBJS = "LOCKED_CUST_OBJS";

}
