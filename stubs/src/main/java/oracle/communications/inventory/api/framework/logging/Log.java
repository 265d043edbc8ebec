// Stand-in for the inventory server API: the logger. Messages go to java.util.logging; validation messages are
// recorded in the thread's FeedbackProvider and, under the fail-fast request policy, thrown as ValidationException.
package oracle.communications.inventory.api.framework.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    public boolean isWarnEnabled() {
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    public void debug(String key, Object... args) {
        logger.log(Level.FINE, () -> text(key, args));
    }

    public void info(String key, boolean clientVisible, Object... args) {
        logger.log(Level.INFO, () -> text(key, args));
    }

    /** Logs the text of messageKey with its arguments. */
    public void info(String key, String messageKey, boolean clientVisible, Object... args) {
        logger.log(Level.INFO, () -> text(messageKey, args));
    }

    public void warn(String key, Object[] args) {
        warn(key, true, args);
    }

    public void warn(String key, boolean clientVisible, Object... args) {
        String message = text(key, args);
        logger.warning(message);
        FeedbackProviderImpl.getFeedbackProvider().addWarning(new FeedbackMessage(key, message, clientVisible));
    }

    public void error(String key, Object... args) {
        Throwable cause = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
        logger.log(Level.SEVERE, text(key, args), cause);
    }

    /** Records the message as an error without throwing. */
    public void validationError(String key, Object... args) {
        record(key, true, null, args);
    }

    public void validationError(String key, ValidationException exception, Object... args) {
        record(key, true, exception, args);
    }

    /** Records the message as an error, and throws it when the request policy is fail-fast. */
    public void validationException(String key, Throwable exception, Object... args) {
        validationException(key, Boolean.TRUE, exception, args);
    }

    public void validationException(String key, Boolean clientVisible, Throwable exception, Object... args) {
        String message = record(key, clientVisible == null || clientVisible, exception, args);
        UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
        if (env != null && env.getRequestPolicy() instanceof FailFastRequestPolicy) {
            throw exception instanceof ValidationException && message.equals(exception.getMessage())
                    ? (ValidationException) exception : new ValidationException(message, exception);
        }
    }

    private String record(String key, boolean clientVisible, Throwable exception, Object... args) {
        String message = text(key, args);
        if (message.isEmpty() && exception != null) {
            message = String.valueOf(exception.getMessage());
        }
        logger.log(Level.WARNING, message);
        logger.log(Level.FINE, message, exception);
        FeedbackProviderImpl.getFeedbackProvider().addError(new FeedbackMessage(key, message, clientVisible));
        return message;
    }

    private static String text(String key, Object... args) {
        if (key != null && !key.isEmpty()) {
            return MessageResource.getMessage(key, args);
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof Object[]) {
                arg = Arrays.toString((Object[]) arg);
            } else if (arg instanceof Throwable) {
                arg = ((Throwable) arg).getMessage();
            }
            sb.append(sb.length() == 0 ? "" : " ").append(arg);
        }
        return sb.toString();
    }
}
