/*
 * Publishes response information as JSON text messages to a JMS topic looked up through JNDI.
 * processResponse turns an NSResponseInfo into JSON with Gson and passes it to send, which looks
 * up the connection factory and topic, opens a connection, a session and a publisher, publishes
 * one text message and closes them again. The InitialContext is created once when the class loads,
 * and it and the looked-up factory and topic live in static fields shared by all instances.
 */
package oracle.communications.inventory.nso.client.vnfm;

import com.google.gson.Gson;

import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.api.ns.NSOResponseManager;
import oracle.communications.inventory.nso.common.NSResponseInfo;

/**
 * Implementation of {@link NSOResponseManager} interface.
 */
public class NSOResponseTopicImpl implements NSOResponseManager {

    private static Log log = LogFactory.getLog(NSOResponseTopicImpl.class);

    private static final String JMS_CONNECTION_FACTORY = "NSOResponseTopicConnFactory";

    private static final String TOPIC = "NSOResponseTopic";

    private static TopicConnectionFactory tconFactory;

    private TopicConnection tcon;

    private TopicSession tsession;

    private TopicPublisher tpublisher;

    private static Topic topic;

    private TextMessage msg;

    private static InitialContext ic = null;

    static {
        // If the context cannot be created, the RuntimeException makes class initialization fail
        // and the class unusable; the original exception is only printed, not attached as a cause.
        try {
            ic = new InitialContext();
        } catch (final Exception e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    /**
     * Publishes the response text to the NSO response topic.
     *
     * @param response response.
     * @throws Exception if publishing fails.
     */
    public void send(final String response) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("", "Start send");
        }

        // Both JNDI lookups run on every call, and each result overwrites the shared static field.
        tconFactory = (TopicConnectionFactory) PortableRemoteObject.narrow(ic.lookup(JMS_CONNECTION_FACTORY),
                TopicConnectionFactory.class);
        topic = (Topic) PortableRemoteObject.narrow(ic.lookup(TOPIC), Topic.class);

        tcon = tconFactory.createTopicConnection();
        try {
            // A non-transacted session with automatic acknowledgement, so publish sends the
            // message without any commit.
            tsession = tcon.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            tpublisher = tsession.createPublisher(topic);
            msg = tsession.createTextMessage();
            tcon.start();

            msg.setText(response);
            tpublisher.publish(msg);
            tpublisher.close();
            tsession.close();
        } finally {
            // Closing in finally releases the connection even when session setup or publishing
            // throws; that exception still reaches the caller.
            tcon.close();
        }

        if (log.isDebugEnabled()) {
            log.debug("", "End send");
        }
    }

    /*
     * Serializes the response to JSON and publishes it to the topic.
     */
    @Override
    public void processResponse(final NSResponseInfo responseInfo) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Start process");
        }

        try {
            final Gson gson = new Gson();
            final String response = gson.toJson(responseInfo);

            if (log.isInfoEnabled()) {
                log.info("", false, "send response to topic");

            }
            send(response);

        } catch (final Exception e) {
            e.printStackTrace();
            // Errors from serialization or from send are logged here and not rethrown, so a failed
            // publish never reaches the caller of processResponse.
            log.validationException("", new ValidationException(e));
        }

        if (log.isDebugEnabled()) {
            log.debug("", "End process");
        }
    }
}
