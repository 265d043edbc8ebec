// Stand-in for the inventory server API: the feedback (errors and warnings) gathered for the current thread.
package oracle.communications.inventory.api.framework.logging;

import java.util.List;

public interface FeedbackProvider {
    void reset();

    List<FeedbackMessage> getErrors();

    List<FeedbackMessage> getWarnings();

    void addError(FeedbackMessage message);

    void addWarning(FeedbackMessage message);
}
