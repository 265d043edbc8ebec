/*
 * Runs VNF termination on a worker thread and reports the outcome to UIM. It sends SUCCESS with
 * the id returned by OpenStackVNFHelper.processTerminate, or FAIL with the exception message and
 * then returns early.
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.util.Map;

import oracle.communications.inventory.nso.nfvi.helper.UIMCallBackHelper;

public class OpenStackTerminateVNF implements Runnable {

	private OpenStackClient osClient = null;
	private Map req = null;
	private String callbackUrl;
	private String interactionID = null;
	private Map uimPayload ;

	public OpenStackTerminateVNF(OpenStackClient reqOSClient,Map request) {
		osClient = reqOSClient;
		req = request;
		callbackUrl = (String) request.get("callbackUrl");
		interactionID = (String) request.get("interactionID");
		uimPayload = (Map) request.get("uimPayload") ;
	}

	public void run() {
		String vnfId = null;
		try {
			vnfId = OpenStackVNFHelper.processTerminate(osClient, req);
		} catch (Exception e) {
			try {
				// The id is still null here because the assignment never completed.
				UIMCallBackHelper.callbackUIM(callbackUrl,"FAIL",interactionID,"Exception : "+e.getMessage(),vnfId,null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		}

		// Reached only when termination succeeded; a failure sending this callback is printed and
		// swallowed.
		try {
			UIMCallBackHelper.callbackUIM(callbackUrl,"SUCCESS",interactionID,"Callback Successfull",vnfId,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
