/*
 * Asks the southbound client for a VNF to terminate it, as a task run on its own. run waits two
 * seconds, finds the client from the request's vnfdName, and calls terminateVNF when the lookup
 * returns one. Any failure is logged and printed but not rethrown.
 */
package oracle.communications.inventory.nso.api.vnf;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;

public class VNFTerminator implements Runnable
{
    private static final Log log = LogFactory.getLog(VNFTerminator.class);

    NFVIVimInfo vimInfo;

    Map request;

    public VNFTerminator(NFVIVimInfo vimInfo,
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
        // Taken before the try, so a null map or a non-String vnfdName propagates out of run.
        String vnfdName = (String)request.get("vnfdName");
        try
        {
        	Thread.sleep(2000);
            
            activationMgr = NSOHelper.getSBSystemClient(vnfdName);
                     
            if (!Utils.checkNull(activationMgr))
                activationMgr.terminateVNF(vimInfo, request);
        }
        catch (Exception e)
        {
            // Catching InterruptedException leaves the interrupt flag cleared. Setting it again
            // lets the owner of the thread notice the interrupt before the error is logged and
            // printed.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            log.error("", e);
            e.printStackTrace();
        }
        
        if(log.isDebugEnabled())
    		log.debug("", "End run");
    }
}
