/*
 * Applies a capability configuration to a VNF inside its own user environment and transaction. run
 * opens a new UserEnvironment, then a transaction, and calls configureVNFCapabilities on the
 * southbound client that matches the request's vnfdName. In finally it ends the transaction before
 * the environment, the reverse of the opening order. Any exception is logged and printed but not
 * rethrown, so the thread running this task sees no failure.
 */
package oracle.communications.inventory.nso.api.vnf;

import java.util.Map;

import oracle.communications.inventory.api.common.TransactionManager;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.platform.persistence.PersistenceHelper;

public class VNFConfigureInstantiator implements Runnable
{
    private static final Log log = LogFactory.getLog(VNFConfigureInstantiator.class);

    private Map requestMap = null;
    private Map capabilitiesMap = null;
    private NFVIVimInfo vimInfo = null;

    public VNFConfigureInstantiator(NFVIVimInfo vimInfo, Map requestMap, Map capabilitiesMap)
    {
        this.requestMap = requestMap;
        this.capabilitiesMap = capabilitiesMap;
        this.vimInfo = vimInfo;
    }

    @Override
    public void run()
    {
        if (log.isDebugEnabled())
            log.debug("", "Start of VNFConfigurationHandler");

        String token = null;
        // Both the environment and the transaction manager are created anew for each run, not
        // taken from the caller that built this object.
        UserEnvironment newEnv = UserEnvironmentFactory.newUserEnvironment();
        TransactionManager txnMgr = PersistenceHelper.makeTransactionManager();
        try
        {
            // The environment is reset and begun before the transaction starts, so the transaction
            // runs inside it.
            newEnv.reset();
            newEnv.begin();
            token = txnMgr.begin();

            // The client is looked up by the request's vnfdName. A null result skips configuration
            // without error.
            SBSytemManager sbSystemManager = NSOHelper.getSBSystemClient((String) requestMap.get("vnfdName"));
            if (sbSystemManager != null)
            {
                sbSystemManager.configureVNFCapabilities(vimInfo, requestMap,
                        capabilitiesMap);
            }
        }
        catch (Exception e)
        {
            log.error("", e);
            e.printStackTrace();
        }
        finally
        {
            // If the try block failed before txnMgr.begin returned, token is still null and is
            // passed to end as it is. Both ends run whether or not the configuration succeeded.
            txnMgr.end(token);
            newEnv.end();
        }

        if (log.isDebugEnabled())
            log.debug("", "End of VNFConfigurationHandler");
    }

}
