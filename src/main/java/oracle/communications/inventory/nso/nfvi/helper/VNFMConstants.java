package oracle.communications.inventory.nso.nfvi.helper;

/**
 * VNFMConstants encapsulates all the constants required by VNFManager.
 */
public class VNFMConstants {

	/**
	 * Constant to hold the flavorName property value.
	 */
	public final static String FLAVOR_NAME = "flavorName";

	/**
	 * Constant to hold the memory property value.
	 */
	public final static String MEMORY = "memory";

	/**
	 * Constant to hold the CPU property value.
	 */
	public final static String CPU = "cpu";

	/**
	 * Constant to hold the disk property value.
	 */
	public final static String DISK = "disk";

	/**
	 * Constant to hold the vnfName property value.
	 */
	public final static String VNF_INST_NAME = "vnfName";

	/**
	 * Constant to hold the callbackUrl property value.
	 */
	public final static String CALLBACK_URL = "callbackUrl";

	/**
	 * Constant to hold the uimId property value.
	 */
	public final static String UIM_ID = "uimId";

	/**
	 * Constant to hold the imageName property value.
	 */
	public final static String IMAGE_NAME = "imageName";

	/**
	 * Constant to hold hostName
	 */
	public final static String HOSTNAME = "hostName";

	/**
	 * Constant to hold port
	 */
	public final static String PORT = "port";

	/**
	 * Constant to hold username
	 */
	public final static String USERNAME = "username";

	/**
	 * Constant to hold password
	 */
	public final static String PSWD = "password";
	
	/**
	 * Constant to hold tenant
	 */
	public final static String TENANT = "tenant";

	/**
	 * Constant to hold netId
	 */
	public final static String NET_ID = "netId";
	
	/**
	 * Constant to hold networkName
	 */
	public final static String NETWORK_NAME = "networkName";
	
	/**
	 * Constant to hold portId
	 */
	public final static String PORT_ID = "portId";
	
	
	/**
	 * The key is all lowercase, unlike GATEWAY_IPADDRESS, so map lookups must match this exact
	 * spelling.
	 */
	public final static String IPADDRESS = "ipaddress";
	
	/**
	 * This key is camel case with "IP" in upper case.
	 */
	public final static String GATEWAY_IPADDRESS = "gatewayIPAddress";
	

	/**
	 * ROUTER_NAME below shares the value "networkName" with NETWORK_NAME, so both constants
	 * address the same map entry. MANAGEMENT_INTERFACE_ENABLED is stored under the key
	 * "isReferedByNSO".
	 */
	public final static String NETWORKS = "networks";

	// managementInterfaceEnabled
	public final static String MANAGEMENT_INTERFACE_ENABLED = "isReferedByNSO";

	// router name
	public final static String ROUTER_NAME = "networkName";

}
