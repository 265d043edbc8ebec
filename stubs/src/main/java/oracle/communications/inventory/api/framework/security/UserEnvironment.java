// Stand-in for the inventory server API: the per-thread user environment of a request.
package oracle.communications.inventory.api.framework.security;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;

public class UserEnvironment {
    private final Map<String, Object> userData = new HashMap<>();
    private RequestPolicy requestPolicy;

    public RequestPolicy getRequestPolicy() {
        return requestPolicy;
    }

    public void setRequestPolicy(RequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public Object getUserData(String key) {
        return userData.get(key);
    }

    public void addUserData(String key, Object value) {
        userData.put(key, value);
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public FeedbackProvider getFeedbackProvider() {
        return FeedbackProviderImpl.getFeedbackProvider();
    }

    public void reset() {
        userData.clear();
        requestPolicy = null;
    }

    public void begin() {
        UserEnvironmentFactory.setCurrent(this);
    }

    public void begin(HttpServletRequest request) {
        begin();
    }

    /** Ends the environment: the thread has none afterwards. */
    public void end() {
        UserEnvironmentFactory.setCurrent(null);
    }
}
