// Stand-in for the inventory server API: the validation exception that the fail-fast request policy throws.
package oracle.communications.inventory.api.exception;

public class ValidationException extends RuntimeException {
    public ValidationException() {
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
