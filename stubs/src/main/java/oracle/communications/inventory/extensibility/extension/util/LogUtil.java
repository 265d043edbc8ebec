// Stand-in for the inventory server API: debug logging on entry to and exit from an extension point, written from
// the cartridge's hand-woven advice.
package oracle.communications.inventory.extensibility.extension.util;

import java.util.Arrays;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

import org.aspectj.lang.JoinPoint;

public final class LogUtil {
    private static final Log log = LogFactory.getLog(LogUtil.class);

    private LogUtil() {
    }

    public static void logBefore(JoinPoint joinPoint, Object aspectInstance) {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering extension point " + joinPoint.getSignature().toShortString() + " with "
                    + Arrays.toString(joinPoint.getArgs()) + " through " + aspectInstance.getClass().getSimpleName());
        }
    }

    public static void logAfter(JoinPoint joinPoint) {
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting extension point " + joinPoint.getSignature().toShortString());
        }
    }
}
