/*
 * Runs a VNF instantiation on a worker thread and reports the outcome to UIM. It calls
 * OpenStackVNFHelper.processInstantiate with the shared client and request, then sends a FAIL or
 * SUCCESS callback to the request's "callbackUrl", tagged with its "interactionID".
 */
package oracle.communications.inventory.nso.nfvi.openstack;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.helper.UIMCallBackHelper;

public class OpenStackInstantiateVNF implements Runnable {
	private static final Log log = LogFactory.getLog(OpenStackInstantiateVNF.class);
	private OpenStackClient osClient = null;
	private Map req = null;
	private String callbackUrl;
	private String interactionID = null;
	private Map uimPayload ;

	public OpenStackInstantiateVNF(OpenStackClient reqOSClient, Map request) {
		osClient = reqOSClient;
		req = request;
		callbackUrl = (String) request.get("callbackUrl");
		interactionID = (String) request.get("interactionID");
		uimPayload = (Map) request.get("uimPayload");
	}

	public void run() {
		Exception error = null;
		String vnfId = null;
		try {
			// The server id is captured only when the helper returns a server; a null result with
			// no exception still leads to SUCCESS, with a null id.
			NFVIServerInfo vnfDetails = OpenStackVNFHelper.processInstantiate(osClient, req);
			if(null != vnfDetails)
				vnfId = vnfDetails.getId();
		}catch (Exception e) {
			error = e;
			e.printStackTrace();
		}

		try {
			// Any exception from the helper turns into a FAIL callback carrying its message, with
			// the id still null.
			if(!Utils.checkNull(error)) {
				UIMCallBackHelper.callbackUIM(callbackUrl,"FAIL",interactionID,"Exception : "+error.getMessage(),vnfId,null);
			}else{
				UIMCallBackHelper.callbackUIM(callbackUrl,"SUCCESS",interactionID,"Callback Successfull",vnfId,null);
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
