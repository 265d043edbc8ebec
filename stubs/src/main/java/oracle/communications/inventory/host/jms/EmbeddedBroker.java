// Stand-in for the application server's (WebLogic's) JMS server: one embedded ActiveMQ broker in this JVM, reached
// through vm://, not persistent, no JMX. The launcher and the tests call start() before the cartridge sends.
package oracle.communications.inventory.host.jms;

import org.apache.activemq.broker.BrokerService;

public final class EmbeddedBroker {
    public static final String NAME = "nso";
    /** The URL every connection factory of the host's JNDI connects with; create=false: only to this broker. */
    public static final String URL = "vm://" + NAME + "?create=false";

    private static BrokerService broker;

    private EmbeddedBroker() {
    }

    /** Starts the broker unless it runs already. */
    public static synchronized void start() {
        if (broker != null) {
            return;
        }
        try {
            BrokerService service = new BrokerService();
            service.setBrokerName(NAME);
            service.setPersistent(false);
            service.setUseJmx(false);
            service.start();
            service.waitUntilStarted();
            broker = service;
        } catch (Exception e) {
            throw new IllegalStateException("JMS broker did not start: " + e.getMessage(), e);
        }
    }

    /** Stops the broker if it runs; a later start() starts a new one. */
    public static synchronized void stop() {
        if (broker == null) {
            return;
        }
        try {
            broker.stop();
            broker.waitUntilStopped();
        } catch (Exception e) {
            throw new IllegalStateException("JMS broker did not stop: " + e.getMessage(), e);
        } finally {
            broker = null;
        }
    }
}
