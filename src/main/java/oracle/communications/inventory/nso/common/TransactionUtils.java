/*
 * Prepares an inventory transaction that carries a user environment, using helpers inherited from
 * InventoryAdapterRoot.
 */
package oracle.communications.inventory.nso.common;

import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.webservice.framework.InventoryAdapterRoot;
import oracle.communications.inventory.webservice.framework.InventoryTransactionValue;

public class TransactionUtils extends InventoryAdapterRoot {


	/**
	 * Starts the transaction first and then attaches a user environment: the one
	 * UserEnvironmentFactory already returns, or a newly started one when it returns null. If
	 * startTransaction throws, no environment is started.
	 */
	public InventoryTransactionValue startTranAndUserEnv() throws Exception {
		InventoryTransactionValue transValue = startTransaction();
		UserEnvironment userEnvironment = UserEnvironmentFactory.getUserEnvironment();
		if (null == userEnvironment) {
			userEnvironment = startUserEnvironment();
		}
		transValue.setUserEnvironment(userEnvironment);
		return transValue;
	}
}
