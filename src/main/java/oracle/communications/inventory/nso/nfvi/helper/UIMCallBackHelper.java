/*
 * Posts a status callback as JSON to the given endpoint and returns whatever NetUtils.httpPOST
 * returns. The credentials come from system configuration, and the stored password is decrypted
 * before use.
 */
package oracle.communications.inventory.nso.nfvi.helper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.NetUtils;
import oracle.communications.platform.security.impl.JCEEncrypt;

public class UIMCallBackHelper {
	
	public UIMCallBackHelper() {}
	
	public static String callbackUIM(String endPoint, String status, String id, String description, String vnfId, HashMap<String, String> additionalParam) throws Exception {
		// The four fixed fields go in first, in this order, and extra parameters follow in their
		// map's iteration order. An extra key with the same name as a fixed field, for example
		// "status", replaces that field's value but keeps its first position.
		Map<Object, Object> request = new LinkedHashMap<Object, Object>(); //preserve the order
		request.put("status", status);
		request.put("id", id);
		request.put("vnfId", vnfId);
		request.put("description", description);
		
		// When additionalParam is null, the body holds only the four fixed fields.
		if(additionalParam != null) {
			for (String aParam : additionalParam.keySet()) {
				request.put(aParam, additionalParam.get(aParam));
			}
		}
		
		//HTTP request header - content-type and authentication
		Properties httpRequestHeader = new Properties();
		httpRequestHeader.setProperty("Content-Type",	"application/json; charset=utf8");
		httpRequestHeader.setProperty("Accept", "application/json");
		
        String nsoUsername = SystemConfig.getInstance().getProperty("NSO_USERNAME");
        String encryptedNsoPassword = SystemConfig.getInstance().getProperty("NSO_PASSWORD");
        
        // NSO_PASSWORD is held encrypted in configuration, so it is decrypted here and only the
        // plain value is passed to the POST.
        String nsoPassword = new JCEEncrypt().decryptObject(encryptedNsoPassword);
        
        String response = NetUtils.httpPOST(endPoint, httpRequestHeader, nsoUsername, nsoPassword, JSONUtils.toJSON(request));
       
		return response;
	}

}
