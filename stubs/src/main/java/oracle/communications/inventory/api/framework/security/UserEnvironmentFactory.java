// Stand-in for the inventory server API: the current thread's user environment and business-interaction context.
package oracle.communications.inventory.api.framework.security;

import oracle.communications.inventory.api.entity.BusinessInteraction;

public final class UserEnvironmentFactory {
    private static final ThreadLocal<UserEnvironment> ENVIRONMENT = new ThreadLocal<>();
    private static final ThreadLocal<BusinessInteraction> CONTEXT = new ThreadLocal<>();
    private static final ThreadLocal<BusinessInteraction> SECONDARY = new ThreadLocal<>();

    private UserEnvironmentFactory() {
    }

    public static UserEnvironment getUserEnvironment() {
        return ENVIRONMENT.get();
    }

    /** A new environment, made the thread's current one. */
    public static UserEnvironment newUserEnvironment() {
        UserEnvironment env = new UserEnvironment();
        ENVIRONMENT.set(env);
        return env;
    }

    static void setCurrent(UserEnvironment env) {
        ENVIRONMENT.set(env);
    }

    /** The business interaction whose context the thread works in (null: the current, live inventory). */
    public static BusinessInteraction getBusinessInteraction() {
        return CONTEXT.get();
    }

    public static void setBusinessInteraction(BusinessInteraction bi) {
        CONTEXT.set(bi);
    }

    public static void setSecondaryBusinessInteraction(BusinessInteraction bi) {
        SECONDARY.set(bi);
    }
}
