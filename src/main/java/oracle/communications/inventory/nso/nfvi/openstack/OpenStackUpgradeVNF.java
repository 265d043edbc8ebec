/*
 * Runs a VNF upgrade on a worker thread through OpenStackVNFHelper.processUpgrade and reports
 * SUCCESS or FAIL to the request's callback URL under its interaction id. A failure returns early
 * after the FAIL callback, so at most one callback is sent.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.util.Map;

import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.UIMCallBackHelper;

public class OpenStackUpgradeVNF implements Runnable {

	private NFVIVimInfo vimInfo = null;
	private OpenStackClient osClient = null;
	private Map req = null;
	private String callbackUrl;
	private String interactionID = null;

	public OpenStackUpgradeVNF(NFVIVimInfo reqVimInfo, OpenStackClient reqOSClient,Map request ) {
		vimInfo = reqVimInfo;
		osClient = reqOSClient;
		req = request;		
		callbackUrl = (String) request.get("callbackUrl");
		interactionID = (String) request.get("interactionID");
	}
	
	public void run() {
		String vnfId = null;
		NFVIServerInfo serverInfo = null;		
		try {
			serverInfo = OpenStackVNFHelper.processUpgrade(osClient, req);
			// A null result from the helper throws NullPointerException here, which the catch
			// below reports as FAIL.
			vnfId = serverInfo.getId();
		} catch (Exception e) {
			try {
				// The id is null on this path unless the exception came after the server id was
				// read.
				UIMCallBackHelper.callbackUIM(callbackUrl,"FAIL",interactionID,"Exception : "+e.getMessage(),vnfId,null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		}
		
		try {
			// Errors while sending the success callback are printed only, so run never throws.
			UIMCallBackHelper.callbackUIM(callbackUrl,"SUCCESS",interactionID,"Callback Successfull",vnfId,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
}
