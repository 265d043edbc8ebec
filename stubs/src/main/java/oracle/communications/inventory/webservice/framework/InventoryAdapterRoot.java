// Stand-in for the inventory server web service framework: the base of the web service adapters, which starts a
// transaction and a user environment, written from the cartridge's calls.
package oracle.communications.inventory.webservice.framework;

import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.platform.persistence.PersistenceHelper;

public class InventoryAdapterRoot {

    /** Begins a transaction; the value holds its token. */
    protected InventoryTransactionValue startTransaction() {
        return new InventoryTransactionValue(PersistenceHelper.makeTransactionManager().begin());
    }

    /** A new user environment, begun as the thread's current one. */
    protected UserEnvironment startUserEnvironment() {
        UserEnvironment env = UserEnvironmentFactory.newUserEnvironment();
        env.begin();
        return env;
    }
}
