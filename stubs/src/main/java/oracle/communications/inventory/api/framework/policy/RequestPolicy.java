// Stand-in for the inventory server API: what happens to recorded errors of a request.
package oracle.communications.inventory.api.framework.policy;

import oracle.communications.inventory.api.exception.ValidationException;

public interface RequestPolicy {
    /** Throws the first recorded error, if any. */
    void checkPolicy() throws ValidationException;
}
