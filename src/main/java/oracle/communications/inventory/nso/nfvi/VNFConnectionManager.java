package oracle.communications.inventory.nso.nfvi;

import java.util.Map;

/**
 * Interacts with the VNF servers (VMs) around their creation, destruction
 * and configuration.
 */
public interface VNFConnectionManager {

	/**
	 * Modify rules inside VM before destroying it
	 *
	 * @param params
	 * @return success/fail
	 */
	public boolean preDestroyServer(Map params) throws Exception;

	/**
	 * Performs post device creation activities , eg: push config
	 *
	 * @param params
	 * @return success/fail
	 */
	public boolean postCreateServer(Map params) throws Exception;

	/**
	 * push configurations to NF VM
	 *
	 * @param params
	 * @return success/fail
	 */
	public boolean pushConfiguration(Map params) throws Exception;
	
	/**
	 * push capability configurations to NF VM
	 *
	 * @param params
	 * @param capabilityParams
	 * @return success/fail
	 */
	public boolean pushCapabilityConfiguration(Map params, Map capabilityParams) throws Exception;

	/**
	 * Used to perform any custom activity/call.
	 *
	 * @param name
	 * @param param
	 * @throws Exception
	 */
	public Object customCall(String name, Object param) throws Exception;
}
