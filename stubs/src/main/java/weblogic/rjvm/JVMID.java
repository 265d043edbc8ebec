// Stand-in for the application server (WebLogic): the identity of this server JVM, written from the cartridge's
// calls. The server name is the setting weblogic.Name.
package weblogic.rjvm;

import oracle.communications.inventory.api.framework.config.SystemConfig;

public final class JVMID {
    private static final JVMID LOCAL = new JVMID();

    private JVMID() {
    }

    public static JVMID localID() {
        return LOCAL;
    }

    public String getServerName() {
        return SystemConfig.getInstance().getProperty("weblogic.Name");
    }
}
