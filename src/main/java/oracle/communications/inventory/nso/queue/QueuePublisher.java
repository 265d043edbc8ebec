package oracle.communications.inventory.nso.queue;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.common.NSORequestQueueInfo;

/**
 * Message publisher that sends NSO requests to the NSO request queue.
 *
 */
public class QueuePublisher {
    private static Log log = LogFactory.getLog(QueuePublisher.class);

    /**
     * The JNDI name of the NSO request queue connection factory.
     */
    public static final String JMS_CONNECTION_FACTORY =
            "NSORequestQueueConnFactory";
    /**
     * The JNDI name of the NSO request queue.
     */
    public static final String QUEUE = "NSORequestQueue";
    /**
     * Unlike QueueProducer, these are per instance and filled in initializeConnection rather than
     * at class load.
     */
    Context ic = null;
    ConnectionFactory cf = null;
    Connection connection = null;
    Queue queue = null;
    Session session = null;
    MessageProducer publisher = null;

    /**
     * Initialize connection object.
     *
     * @throws NamingException
     * @throws JMSException
     */
    public void initializeConnection() throws Exception {
        // Must run before sendMessageOnQueue or close, which use session, publisher and connection
        // without null checks.
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"Start initializeConnection"});
        }
        ic = new InitialContext();
        cf = (ConnectionFactory) ic.lookup(JMS_CONNECTION_FACTORY);
        queue = (Queue) ic.lookup(QUEUE);
        connection = cf.createConnection();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        publisher = session.createProducer(queue);
        connection.start();
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"End initializeConnection"});
        }
    }

    /**
     * Send a message on the NSO request queue
     *
     * @param request A valid <code>NSORequestQueueInfo</code> instance.
     *
     * @throws Exception
     */
    public void sendMessageOnQueue(NSORequestQueueInfo request) throws Exception {
        // Reuses the single session and producer set up by initializeConnection, so several
        // messages can be sent before close.
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"Start sendMessageOnQueue"});
        }
        // Create and send message.
        ObjectMessage objMessage = session.createObjectMessage();
        objMessage.setObject(request);
        publisher.send(objMessage);
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"End sendMessageOnQueue"});
        }
    }

    /**
     * Close connection after send message
     *
     * @throws Exception
     */
    public void close() throws Exception {
        // This first close has no guard: if initializeConnection never ran, connection is null and
        // this throws, though the finally block still runs.
        try {
            connection.close();
        } finally {
            if (ic != null) {
                try {
                    // An exception from ic.close is rethrown and replaces any exception from the
                    // first connection close.
                    ic.close();
                } catch (Exception e) {
                    throw e;
                }
            }
            try {
                // JMS allows closing an already closed connection, and any JMSException from this
                // second close is ignored.
                if (connection != null) {
                    connection.close();
                }
            } catch (JMSException jmse) {
            }
        }
    }

    /**
     * Initialize connection and send message on configured queue
     *
     * @param request A valid <code>NSORequestQueueInfo</code> instance.
     *
     * @throws Exception
     */
    public void sendRequest(NSORequestQueueInfo request) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"Start sendRequest"});
        }
        // Works on a fresh QueuePublisher, so sendRequest never sets or reads this instance's
        // fields; each call does its own lookups and opens its own connection.
        QueuePublisher queuePublisher = new QueuePublisher();
        if (log.isInfoEnabled()) {
            log.info("", Boolean.valueOf(false), new Object[]{"initializing connection"});
        }
        try {
            queuePublisher.initializeConnection();
            if (log.isInfoEnabled()) {
                log.info("", Boolean.valueOf(false), new Object[]{"sending message on queue"});
            }
            queuePublisher.sendMessageOnQueue(request);
        } finally {
            if (queuePublisher.connection != null) {
                queuePublisher.close();
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"End sendRequest"});
        }
    }
}
