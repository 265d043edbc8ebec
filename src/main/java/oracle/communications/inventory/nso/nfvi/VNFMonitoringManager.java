package oracle.communications.inventory.nso.nfvi;

import java.util.List;
import java.util.Map;

/**
 * deleteAlarms returns nothing. Create and update return a String, and getAlarms returns raw Maps
 * whose keys are not fixed here.
 */
public interface VNFMonitoringManager {
	
	public String createAlarms(Map params) throws Exception;

	public void deleteAlarms(Map params) throws Exception;
	
	public String updateAlarms(Map params) throws Exception;
	
	public List<Map> getAlarms(Map params) throws Exception;
	
	/**
	 * Used to perform any custom activity/call.
	 *
	 * @param name
	 * @param param
	 * @throws Exception
	 */
	public Object customCall(String name, Object param) throws Exception;
}
