// Stand-in for the inventory server API: checks the current environment's request policy.
package oracle.communications.inventory.api.framework.policy;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

public final class RequestPolicyHelper {
    private RequestPolicyHelper() {
    }

    public static void checkPolicy() throws ValidationException {
        UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
        if (env != null && env.getRequestPolicy() != null) {
            env.getRequestPolicy().checkPolicy();
        }
    }
}
