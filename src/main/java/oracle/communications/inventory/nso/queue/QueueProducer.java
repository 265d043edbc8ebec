/*
 * Puts NSO request objects onto a JMS queue as object messages. A static initializer looks up the
 * connection factory and the queue by their JNDI names once, when the class is loaded. Each send
 * then opens its own connection, session and producer, sends one ObjectMessage and closes them
 * again. sendRequest adds logging and then delegates to sendMessageOnQueue.
 */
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

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.common.NSORequestQueueInfo;

/**
 * Message producer that sends NSO requests to the NSO request queue.
 *
 */
public class QueueProducer {
    private static Log log = LogFactory.getLog(QueueProducer.class);

    /**
     * The JNDI name of the NSO request queue connection factory.
     */
    private static final String JMS_CONNECTION_FACTORY =
            "NSORequestQueueConnFactory";
    /**
     * The JNDI name of the NSO request queue.
     */
    private static final String QUEUE = "NSORequestQueue";
    /**
     * The JNDI context, factory and queue are static, so all instances share them, and only the
     * static initializer sets them.
     */
    private static Context ic = null;
    private static ConnectionFactory cf = null;
    /**
     * These JMS objects belong to the instance and are replaced on every call of
     * sendMessageOnQueue, which closes them before it returns.
     */
    private Connection connection = null;
    private static Queue queue = null;
    private Session session = null;
    private MessageProducer producer = null;

    static {
        // A failed lookup makes the class unusable, because a RuntimeException thrown from a
        // static initializer surfaces as ExceptionInInitializerError on first use and as
        // NoClassDefFoundError after that.
        try {
            ic = new InitialContext();
            cf = (ConnectionFactory) ic.lookup(JMS_CONNECTION_FACTORY);
            queue = (Queue) ic.lookup(QUEUE);


        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug("", new Object[]{e.getMessage()});
            }
            throw new RuntimeException();
        }
    }

    /**
     * Send a message on the NSO request queue
     *
     * @param request A valid <code>NSORequestQueueInfo</code> instance.
     *
     * @throws ValidationException
     */
    public void sendMessageOnQueue(NSORequestQueueInfo request) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"Start sendMessageOnQueue"});
        }
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{request.toString()});
        }
        try {
            connection = cf.createConnection();
            // The session is non-transacted with AUTO_ACKNOWLEDGE, so the send takes effect
            // without a commit.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer = session.createProducer(queue);
            connection.start();
            // Create and send message.
            ObjectMessage objMessage = session.createObjectMessage();
            objMessage.setObject(request);
            producer.send(objMessage);
            producer.close();
            session.close();
            connection.close();
        } catch (Exception e) {
            // A failure anywhere from creating the connection to closing it is wrapped in a
            // ValidationException and passed, with the original exception, to
            // log.validationException.
            log.validationException( "",
                    new ValidationException(e),
                    new Object[]{e});
        } finally {
            // Closing the connection also closes its session and producer.
            if (connection != null) {
                try {
                    // On success the try block has already closed the connection, and JMS treats a
                    // second close as a no-op, so this call matters only after a failure.
                    connection.close();
                } catch (JMSException closeException) {
                    // A failure to close is logged at debug level only and is not propagated to
                    // the caller.
                    if (log.isDebugEnabled()) {
                        log.debug("", new Object[]{closeException.getMessage()});
                    }
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"End sendMessageOnQueue"});
        }
    }

    /**
     * Send message on the configured queue
     *
     * @param request A valid <code>NSORequestQueueInfo</code> instance.
     *
     * @throws ValidationException
     */
    public void sendRequest(NSORequestQueueInfo request) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"Start sendRequest"});
        }
        if (log.isInfoEnabled()) {
            log.info("", Boolean.valueOf(false), new Object[]{"sending message on queue"});
        }
        // Sending is left entirely to sendMessageOnQueue, so any exception handling comes from
        // that method.
        sendMessageOnQueue(request);
        if (log.isDebugEnabled()) {
            log.debug("", new Object[]{"End sendRequest"});
        }
    }
}
