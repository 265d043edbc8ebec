// Stand-in for the application server's (WebLogic's) JNDI: ActiveMQ's context with the names of jndi.properties on the
// embedded broker, plus the runtime MBean server under java:comp/env/jmx/runtime, written from the cartridge's lookups.
package oracle.communications.inventory.host.jms;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;

import weblogic.management.jmx.mbeanserver.WLSMBeanServer;

public class HostInitialContextFactory extends ActiveMQInitialContextFactory {
    /** Packages whose classes an ObjectMessage may carry (NSORequestQueueInfo and the JDK types in it). */
    static final List<String> TRUSTED_PACKAGES = List.of("java.lang", "java.util", "oracle.communications.inventory.nso");

    /** Every context is on the embedded broker, whatever provider URL the caller gives. */
    @Override
    public Context getInitialContext(Hashtable environment) throws NamingException {
        Hashtable<Object, Object> env = new Hashtable<>(environment);
        env.put(Context.PROVIDER_URL, EmbeddedBroker.URL);
        return super.getInitialContext(env);
    }

    @Override
    protected ReadOnlyContext createContext(Hashtable environment, Map<String, Object> data) {
        data.put("java:comp/env/jmx/runtime", new WLSMBeanServer());
        return super.createContext(environment, data);
    }

    @Override
    protected ActiveMQConnectionFactory createConnectionFactory(Hashtable environment) throws URISyntaxException {
        ActiveMQConnectionFactory factory = super.createConnectionFactory(environment);
        factory.setTrustedPackages(new ArrayList<>(TRUSTED_PACKAGES));
        return factory;
    }
}
