/*
 * Pushes capability configuration to a VNF inside a fresh user environment and persistence
 * transaction. It looks up the connection manager registered for the request's "vnfdName" and
 * hands it the request and capability maps. Exceptions are logged rather than thrown, so process
 * returns false on any failure or when no manager exists. The transaction and user environment are
 * ended in the finally block on every path.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.util.Map;

import oracle.communications.inventory.api.common.TransactionManager;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.nso.nfvi.VNFConnectionManager;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.platform.persistence.PersistenceHelper;

public class OpenStackConfigureVNF {
	private static final Log log = LogFactory.getLog(OpenStackConfigureVNF.class);
	private Map request = null;
	private Map capabilities = null;

	public OpenStackConfigureVNF(Map request, Map capabilities) {
		this.request = request;
		this.capabilities = capabilities;
	}

	/**
	 * Returns true only when a manager was found and its push reported success.
	 */
	public boolean process() throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Start of process" });
		}
		UserEnvironment newEnv = UserEnvironmentFactory.newUserEnvironment();
		TransactionManager txnMgr = PersistenceHelper.makeTransactionManager();
		String token = null;
		boolean response = false;
		try {
			// The environment is reset and begun before the transaction starts; the finally block
			// ends them in the reverse order.
			newEnv.reset();
			newEnv.begin();
			token = txnMgr.begin();

			String vnfdName = (String) request.get("vnfdName");
			VNFConnectionManager vnfConnectionMgr = NFVIAdapterHelper.getVNFConnectionManager(vnfdName);
			if(vnfConnectionMgr!= null) {
				response = vnfConnectionMgr.pushCapabilityConfiguration(request,capabilities);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The exception is wrapped and logged but not rethrown, leaving the response false.
			log.validationException("", new ValidationException(e), new Object[0]);
		} finally {
			txnMgr.end(token);
			newEnv.end();
		}

		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "End of process" });
		}
		return response;
	}

    }
