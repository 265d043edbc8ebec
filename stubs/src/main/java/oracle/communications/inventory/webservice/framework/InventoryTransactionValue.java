// Stand-in for the inventory server web service framework: a started transaction (its token) and the user
// environment working in it, written from the cartridge's calls.
package oracle.communications.inventory.webservice.framework;

import oracle.communications.inventory.api.framework.security.UserEnvironment;

public class InventoryTransactionValue {
    private final String transactionToken;
    private UserEnvironment userEnvironment;

    public InventoryTransactionValue(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public UserEnvironment getUserEnvironment() {
        return userEnvironment;
    }

    public void setUserEnvironment(UserEnvironment userEnvironment) {
        this.userEnvironment = userEnvironment;
    }
}
