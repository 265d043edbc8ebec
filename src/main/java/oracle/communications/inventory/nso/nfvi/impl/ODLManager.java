package oracle.communications.inventory.nso.nfvi.impl;

import java.util.Map;

import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.nfvi.SDNController;

/**
 * This class is ODLManager for SDN controller flow operations.
 */
public class ODLManager implements SDNController {

	protected static Log log = LogFactory.getLog(ODLManager.class);
	
	public String createFlows(Service networkService) throws Exception{
		return null;
	}

		/**
		 * @param    request             a  Map
		 *
		 * @return   String
		 *
		 *
		 *
		 */
		@Override
		public String createFlows(Map request) throws Exception {
			// Nothing happens between the entry and exit debug logs, so response is always null.
			String response = null;
			if (log.isDebugEnabled()){
				log.debug("", "Entering to createFlows");
			}

			if (log.isDebugEnabled()){
				log.debug("", "Exiting from createFlows");
			}
			return response;
		}

		/**
		 * @param    request             a  Map
		 *
		 * @return   String
		 *
		 *
		 *
		 */
		@Override
		public String deleteFlows(Map request) throws Exception {
			// Returns null without logging, unlike updateFlows and customCall, which warn.
			return null;
		}

		/**
		 * @param    request             a  Map
		 *
		 * @return   String
		 *
		 *
		 *
		 */
		@Override
		public String updateFlows(Map request) throws Exception {
			log.warn("", false, "Method not implemented");
			return null;
		}

		/**
		 * @param    action              a  String
		 * @param    request             a  Object
		 *
		 * @return   Object
		 *
		 *
		 *
		 */
		@Override
		public Object customCall(String action, Object request) throws Exception {
			log.warn("", false, "Method not implemented");
			return null;
		}


}
