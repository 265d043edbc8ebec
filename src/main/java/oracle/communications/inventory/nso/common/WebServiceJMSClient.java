/*
 * Sends one XML text message to a JMS queue and returns a fixed confirmation string. sendMessage
 * uses one InitialContext for two lookups: the connection factory under a fixed JNDI name and the
 * queue under the caller's destination name. It then opens and starts a connection, creates a
 * non-transacted auto-acknowledge session and sends through a producer. The message carries an XML
 * content-type property, a subject and a URI property built from envId. The finally block closes
 * the connection and then the context on both success and failure.
 */
package oracle.communications.inventory.nso.common;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

public class WebServiceJMSClient{
	private static final Log LOG = LogFactory.getLog(WebServiceJMSClient.class);

	public static String sendMessage(String destination, String envId ,String xmlMessage) throws JMSException,NamingException {

		Context context = null;
		QueueConnectionFactory connectionFactory = null;
		QueueConnection connection = null;
		QueueSession session = null;
		try{
			context = new InitialContext();
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Initial Context created ...");
			} 
			// The factory must be bound under this exact JNDI name where the code runs; a failed
			// lookup surfaces as NamingException.
			connectionFactory = (QueueConnectionFactory) context.lookup("weblogic.jms.MessageDrivenBeanConnectionFactory");
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Queue Connection Factory Lookup successfull ...");
			} 
			connection = connectionFactory.createQueueConnection();
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Queue Connection created ...");
			} 
			connection.start();
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Queue Connection Started ...");
			} 
			session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Queue session created ...");
			} 
			Queue queue= (Queue) context.lookup(destination);
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Queue lookup successfull ...");
			} 
			
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Queue Requestor created ...");
			} 

			TextMessage message = session.createTextMessage(xmlMessage);
			message.setStringProperty("_wls_mimehdrContent_Type", "text/xml; charset=utf-8");
			message.setStringProperty("WSSE_JMS_SUBJECT", "NFV Create Order");
			// For envId "env1" the property becomes "/env1/Oracle/CGBU/Mslv/Asap/Ws".
			message.setStringProperty("URI", "/"+ envId +"/Oracle/CGBU/Mslv/Asap/Ws");
			if (LOG.isDebugEnabled() ) {
				LOG.debug("", "Text Message Request created ...");
			} 
			
			MessageProducer producer = session.createProducer(queue);
			producer.send(message);
		
			return "Message Sent to Activation Queue";
		}catch (Exception e) {
			System.out.println("Exception in sendMessage"+ e.getMessage());
			// Rethrowing the caught Exception still fits the declared throws clause, because the
			// try body can only throw JMSException, NamingException or unchecked exceptions.
			throw e;
		}
		finally{
			if (connection!=null){
				// Closing the connection also closes the session and producer created from it, so
				// they get no separate close.
				connection.close();
				LOG.debug("", "Queue Connection closed");
				connection=null;
			}
			if(context!=null){
				context.close();
				if (LOG.isDebugEnabled() ) {
					LOG.debug("", "Initial Context closed");
				} 
				context=null;	
			}
		}
	}
	
}
