// Stand-in for the inventory server API: one recorded feedback message.
package oracle.communications.inventory.api.framework.logging;

public class FeedbackMessage {
    private final String id;
    private final String message;
    private final boolean clientVisible;

    public FeedbackMessage(String id, String message, boolean clientVisible) {
        this.id = id;
        this.message = message;
        this.clientVisible = clientVisible;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public boolean isClientVisible() {
        return clientVisible;
    }

    @Override
    public String toString() {
        return message;
    }
}
