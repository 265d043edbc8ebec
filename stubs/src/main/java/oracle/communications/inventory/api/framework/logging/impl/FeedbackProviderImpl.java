// Stand-in for the inventory server API: the per-thread feedback provider.
package oracle.communications.inventory.api.framework.logging.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;

public class FeedbackProviderImpl implements FeedbackProvider {
    private static final ThreadLocal<FeedbackProviderImpl> CURRENT = ThreadLocal.withInitial(FeedbackProviderImpl::new);

    private final List<FeedbackMessage> errors = new ArrayList<>();
    private final List<FeedbackMessage> warnings = new ArrayList<>();

    public static FeedbackProvider getFeedbackProvider() {
        return CURRENT.get();
    }

    public static boolean hasErrors() {
        return !CURRENT.get().errors.isEmpty();
    }

    public void reset() {
        errors.clear();
        warnings.clear();
    }

    public List<FeedbackMessage> getErrors() {
        return errors;
    }

    public List<FeedbackMessage> getWarnings() {
        return warnings;
    }

    public void addError(FeedbackMessage message) {
        errors.add(message);
    }

    public void addWarning(FeedbackMessage message) {
        warnings.add(message);
    }
}
