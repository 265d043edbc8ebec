// Stand-in for the inventory server API: hands out the logger of a class.
package oracle.communications.inventory.api.framework.logging;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
