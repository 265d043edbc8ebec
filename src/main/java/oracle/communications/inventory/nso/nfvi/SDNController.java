package oracle.communications.inventory.nso.nfvi;

import java.util.Map;

/**
 * Each flow call takes a single params map and returns a String. The interface fixes neither the
 * map keys nor the meaning of the returned text.
 */
public interface SDNController {

	/**
	 * Create a number of flow rules in the controller
	 *
	 * @param params
	 */
	public String createFlows(Map params) throws Exception;

	/**
	 * Delete an existing set of flow rules from the controller
	 *
	 * @param params
	 */
	public String deleteFlows(Map params) throws Exception;

	/**
	 * Update flow rules in the controller
	 *
	 * @param params
	 */
	public String updateFlows(Map params) throws Exception;

	/**
	 * Execute any controller specific operations
	 *
	 * @param name
	 * @param param
	 * @throws Exception
	 */
	public Object customCall(String name, Object param) throws Exception;

}
