/*
 * Performs password login against the v2.0 token API. login posts the tenant name and credentials
 * to /tokens, stores the token id in a header map and records its expiry. It returns a map holding
 * the token, the expiry, the tenant id and the public URLs for compute, network, image and
 * metering. authenticate repeats login only when no expiry is known or it has passed. logout
 * deletes a still-valid token and clears the expiry, so it does nothing until login has succeeded.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackUtils;
import oracle.communications.inventory.nso.nfvi.utils.Constants;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;
import oracle.communications.inventory.nso.nfvi.utils.TimeUtils;

public class KeystoneClientBehaviorV2 implements KeystoneClientBehavior,
		Constants {

	// Logger
	private static final Log log = LogFactory
			.getLog(KeystoneClientBehaviorV2.class);

	/**
	 * Prefix from OpenStackUtils, then host:port and "/v2.0"; "/tokens" is appended for each call.
	 */
	private String url;

	private String username;

	private String passwd;

	private String tenant;

	/**
	 * Single-entry header map for X-Auth-Token; every login returns this same instance after
	 * updating it in place.
	 */
	private Map<String, String> token;

	/**
	 * Expiry from the last login; null means no login yet or logged out.
	 */
	private Calendar tokenExpiry;

	public KeystoneClientBehaviorV2(NFVIVimInfo vimInfo) {
		this.url = new String(OpenStackUtils.getURLPrefix(vimInfo.isSecured())
				+ vimInfo.getHostIp() + ":" + vimInfo.getHostPort() + "/v2.0");
		this.username = vimInfo.getHostUserName();
		this.passwd = vimInfo.getHostPasswd();
		this.tenant = vimInfo.getTenantName();
		this.token = new LinkedHashMap<String, String>(1);
	}

	@Override
	public Map login() throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to login" });
		}

		// The request body becomes
		// {"auth":{"tenantName":..,"passwordCredentials":{"username":..,"password":..}}}.
		Map creds = new LinkedHashMap(2);
		creds.put("username", this.username);
		creds.put("password", this.passwd);

		Map auth = new LinkedHashMap(2);
		auth.put("tenantName", this.tenant);
		auth.put("passwordCredentials", creds);

		Map request = new LinkedHashMap(1);
		request.put("auth", auth);

		Map response = JSONUtils.toMap(RESTUtils.postJSON(url + "/tokens",
				JSONUtils.toJSON(request)));

		Map returnMap = new HashMap();
		// Reads access.token.id; if any level is missing, a NullPointerException is thrown before
		// the expiry is set.
		this.token.put("X-Auth-Token", ((Map) ((Map) response.get("access"))
				.get("token")).get("id").toString());
		returnMap.put("token", token);
		// The expires text must match yyyy-MM-dd'T'HH:mm:ssZ for TimeUtils to parse it.
		this.tokenExpiry = TimeUtils
				.parseCalendar(
						((Map) ((Map) response.get("access")).get("token"))
								.get("expires").toString(), "yyyy-MM-dd'T'HH:mm:ssZ");
		returnMap.put("tokenExpiry", tokenExpiry);
		String tenantId = ((Map) ((Map) ((Map) response.get("access"))
				.get("token")).get("tenant")).get("id").toString();
		returnMap.put("tenantId", tenantId);
		// For each catalog entry, the first endpoint with a publicURL wins; failing that, one
		// whose interface is "public" supplies its url. If none qualifies, null is stored for that
		// service.
		Iterator catalogs = ((List) ((Map) response.get("access"))
				.get("serviceCatalog")).iterator();
		while (catalogs.hasNext()) {
			URL publicURL = null;
			Map catalog = (Map) catalogs.next();
			List endPoints = (List) catalog.get("endpoints");
			String url = null;
			for (Object endPoint : endPoints) {
				Map endPointMap = (Map) endPoint;
				url = (String) endPointMap.get("publicURL");
				if (Utils.isEmpty(url)) {
					String epInterface = (String) endPointMap
							.get("interface");
					if (!Utils.isEmpty(epInterface)
							&& "public".equalsIgnoreCase(epInterface)) {
						url = (String) endPointMap.get("url");
					}
				}
				if (!Utils.isEmpty(url)) {
					publicURL = new URL(url);
					break;
				}
			}
			// Types are matched in lower case, so "Compute" maps to "nova". Unknown types are
			// skipped, and a later entry of the same type overwrites an earlier one.
			switch (catalog.get("type").toString().toLowerCase()) {
			case "compute":
				returnMap.put("nova", publicURL);
				break;
			case "network":
				returnMap.put("neutron", publicURL);
				break;
			case "image":
				returnMap.put("glance", publicURL);
				break;
			case "metering":
				returnMap.put("ceilometer", publicURL);
				break;
			default:
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from login" });
		}
		return returnMap;
	}

	@Override
	public void authenticate() throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to authenticate" });
		}


		// There is no margin before expiry: a token that runs out a second from now is still
		// reused.
		if (this.tokenExpiry == null
				|| this.tokenExpiry.before(Calendar.getInstance())) {
			login();
		} 
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from authenticate" });
		}
	}

	@Override
	public void logout() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to logout" });
		}
		// Log out only if there is a token that is not yet expired
		if (this.tokenExpiry == null || this.token.isEmpty()
				|| this.tokenExpiry.before(Calendar.getInstance())) {
			log.info("", Boolean.valueOf(false), new Object[] { "No Token to logout" });
		} else {
			// Both headers carry the same token, and the DELETE path repeats its id.
			Map<String, String> requestProp = new HashMap<String, String>();
			requestProp.put("X-Auth-Token", token.get("X-Auth-Token"));
			requestProp.put("X-Subject-Token", token.get("X-Auth-Token"));
			RESTUtils.delete(url + "/tokens/"+token.get("X-Auth-Token"),
					requestProp, null);
			// Clearing the expiry turns later logout calls into no-ops and makes authenticate log
			// in again; the token map keeps its old value.
			this.tokenExpiry = null;
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from logout" });
		}
	}
}
