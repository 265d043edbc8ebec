// Stand-in for the application server (WebLogic): the runtime MBean server, written from the cartridge's calls.
// It answers the attributes ListenAddress and ListenPort of this server's MBean "com.bea:Name=<server>,Type=Server"
// from the settings weblogic.ListenAddress and weblogic.ListenPort (server name: JVMID, setting weblogic.Name).
package weblogic.management.jmx.mbeanserver;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import weblogic.rjvm.JVMID;

public class WLSMBeanServer {

    public Object getAttribute(ObjectName name, String attribute)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        if (!"com.bea".equals(name.getDomain()) || !"Server".equals(name.getKeyProperty("Type"))
                || !name.getKeyProperty("Name").equals(JVMID.localID().getServerName())) {
            throw new InstanceNotFoundException(name.toString());
        }
        String setting = "weblogic." + attribute;
        String value = SystemConfig.getInstance().getProperty(setting);
        if (value == null || !("ListenAddress".equals(attribute) || "ListenPort".equals(attribute))) {
            throw new AttributeNotFoundException(attribute + " of " + name + " (setting " + setting + ")");
        }
        return "ListenPort".equals(attribute) ? (Object) Integer.valueOf(value.trim()) : value;
    }
}
