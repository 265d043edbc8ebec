/*
 * Asks the southbound client for a VNF to upgrade it, as a task run on its own. run sleeps two
 * seconds, finds the client from the request's vnfdName, and calls upgradeVNF only if a client
 * comes back. Failures are logged and printed, and the caller is not told.
 */
package oracle.communications.inventory.nso.api.vnf;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;

public class VNFUpgradeHandler implements Runnable
{
    private static final Log log = LogFactory.getLog(VNFUpgradeHandler.class);

    NFVIVimInfo vimInfo;

    Map request;

    public VNFUpgradeHandler(NFVIVimInfo vimInfo,
            Map request)
    {
        this.vimInfo = vimInfo;
        this.request = request;
    }

   
    @Override
    public void run()
    {
    	if(log.isDebugEnabled())
    		log.debug("", "Start run");
    	
        SBSytemManager activationMgr = null;
        // Read before the try, so a null request map or a vnfdName that is not a String throws out
        // of run unlogged.
        String vnfdName = (String)request.get("vnfdName");
        
        try
        {
        	Thread.sleep(2000);
            
            activationMgr = NSOHelper.getSBSystemClient(vnfdName);
            if (!Utils.checkNull(activationMgr))
                activationMgr.upgradeVNF(vimInfo, request);
        }
        catch (Exception e)
        {
            // The interrupt flag, which the sleep cleared when it threw, is restored so that the
            // thread's owner can still react to the interrupt.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            log.error("", e);
            e.printStackTrace();
        }
        
        if(log.isDebugEnabled())
    		log.debug("", "End run");
    }
}
