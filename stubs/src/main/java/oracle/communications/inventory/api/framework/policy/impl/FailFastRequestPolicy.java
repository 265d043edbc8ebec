// Stand-in for the inventory server API: the fail-fast request policy (a validation error is thrown at once).
package oracle.communications.inventory.api.framework.policy.impl;

import java.util.List;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;

public class FailFastRequestPolicy implements RequestPolicy {
    public void checkPolicy() throws ValidationException {
        List<FeedbackMessage> errors = FeedbackProviderImpl.getFeedbackProvider().getErrors();
        if (!errors.isEmpty()) {
            throw new ValidationException(errors.get(0).getMessage());
        }
    }
}
