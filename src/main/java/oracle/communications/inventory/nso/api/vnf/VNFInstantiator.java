/*
 * Asks the southbound client for a VNF to instantiate it, as a task run on its own. run pauses two
 * seconds, looks up the client by the request's vnfdName, and calls instantiateVNF only when the
 * lookup returns a client. Failures, including an interrupted sleep, are logged and printed but
 * never rethrown.
 */
package oracle.communications.inventory.nso.api.vnf;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;

public class VNFInstantiator implements Runnable
{
    private static final Log log = LogFactory.getLog(VNFInstantiator.class);

    NFVIVimInfo vimInfo;

    Map<String, Object> insRequest;

    public VNFInstantiator(NFVIVimInfo vimInfo,
            Map<String, Object> insRequest)
    {
        this.vimInfo = vimInfo;
        this.insRequest = insRequest;
    }

   
    @Override
    public void run()
    {
    	if(log.isDebugEnabled())
    		log.debug("", "Start run");
    	
        SBSytemManager activationMgr = null;
        // Read outside the try, so a null request map or a non-String vnfdName throws out of run
        // instead of being logged.
        String vnfdName = (String)insRequest.get("vnfdName");

        try
        {
        	// The 2000 ms pause comes before the client lookup, so both the lookup and the call
        	// happen at least two seconds after run starts.
        	Thread.sleep(2000);
             
        	activationMgr = NSOHelper.getSBSystemClient(vnfdName);
        	
            if (!Utils.checkNull(activationMgr))
                activationMgr.instantiateVNF(vimInfo, insRequest);
        }
        catch (Exception e)
        {
            log.error("", e);
            e.printStackTrace();
        }
        
        if(log.isDebugEnabled())
    		log.debug("", "End run");
        
    }
}
