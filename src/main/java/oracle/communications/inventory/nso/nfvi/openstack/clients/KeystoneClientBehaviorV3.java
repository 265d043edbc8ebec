/*
 * Runs the same session flow as the v2 behavior against the v3 auth API. login builds a
 * project-scoped password request with a domain and takes the token from a response header through
 * NetUtils.headerField instead of the body. It returns the same keys as the v2 login: token,
 * tokenExpiry, tenantId and service URLs. authenticate logs in again only when no unexpired token
 * is known. logout sends the token as both X-Auth-Token and X-Subject-Token to DELETE /tokens and
 * then clears the expiry.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.URL;
import java.util.ArrayList;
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
import oracle.communications.inventory.nso.nfvi.utils.NetUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;
import oracle.communications.inventory.nso.nfvi.utils.TimeUtils;

public class KeystoneClientBehaviorV3 implements KeystoneClientBehavior,
		Constants {

	// Logger
	private static final Log log = LogFactory
			.getLog(KeystoneClientBehaviorV3.class);

	/**
	 * Single-entry X-Auth-Token header map; each login overwrites its entry and returns this same
	 * instance.
	 */
	private Map<String, String> token;

	/**
	 * Null before the first login and after logout; both authenticate and logout test it.
	 */
	private Calendar tokenExpiry;

	/**
	 * Ends in "/v3/auth"; login and logout append "/tokens".
	 */
	private String url;

	private String username;

	private String passwd;

	private String tenant;

	/**
	 * Domain id used for both user and project; an empty value falls back to "default".
	 */
	private String domain;

	public KeystoneClientBehaviorV3(NFVIVimInfo vimInfo) {
		this.url = new String(OpenStackUtils.getURLPrefix(vimInfo.isSecured())
				+ vimInfo.getHostIp() + ":" + vimInfo.getHostPort() + "/v3/auth");
		this.username = vimInfo.getHostUserName();
		this.passwd = vimInfo.getHostPasswd();
		this.tenant = vimInfo.getTenantName();
		this.domain = vimInfo.getDomain();
		this.token = new LinkedHashMap<String, String>(1);
	}

	@Override
	public Map login() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to login" });
		}
		Map domainObj = new HashMap();
		// One domainObj instance is placed under both user and project, so both are resolved in
		// the same domain.
		if (Utils.isEmpty(domain)) {
			domainObj.put("id", "default");
		} else {
			domainObj.put("id", domain);
		}
		Map projectObj = new HashMap();
		projectObj.put("name", this.tenant);
		projectObj.put("domain", domainObj);

		Map userObj = new HashMap();
		userObj.put("name", this.username);
		userObj.put("password", this.passwd);
		userObj.put("domain", domainObj);

		Map passwordObj = new HashMap();
		passwordObj.put("user", userObj);

		// The methods list holds only "password", which matches the "password" key set in
		// identity.
		List jArray = new ArrayList();
		jArray.add("password");

		Map identityObj = new HashMap();
		identityObj.put("methods", jArray);
		identityObj.put("password", passwordObj);

		Map scopeObj = new HashMap();
		scopeObj.put("project", projectObj);

		// The final body is
		// {"auth":{"identity":{"methods":["password"],"password":{"user":{name,password,domain}}},"scope":{"project":{name,domain}}}}.
		Map authObj = new HashMap();
		authObj.put("identity", identityObj);
		authObj.put("scope", scopeObj);

		Map request = new HashMap();
		request.put("auth", authObj);

		Map response = JSONUtils.toMap(RESTUtils.postJSON(this.url + "/tokens",
				JSONUtils.toJSON(request)));
		Map returnMap = new HashMap();

		// The v3 token is read from this thread's response header in NetUtils.headerField, not from
		// the body. A null value aborts with "Auth failed" before anything else is stored.
		if (NetUtils.headerField.get() != null)
			token.put("X-Auth-Token", NetUtils.headerField.get());
		else
			throw new Exception("Auth failed");

		returnMap.put("token", token);

		// Fractional seconds are cut and "Z" is appended, so "...T08:00:00.000000Z" becomes
		// "...T08:00:00Z". Text without a dot is left unchanged.
		String date = ((Map) response.get("token")).get("expires_at")
				.toString();
		int index = date.indexOf('.');
		if (index != -1) {
			date = date.substring(0, index) + "Z";
		}
		tokenExpiry = TimeUtils.parseCalendar(date, "yyyy-MM-dd'T'HH:mm:ssZ");
		returnMap.put("tokenExpiry", tokenExpiry);
		// The tenant id is token.project.id from the body; a missing level throws here, after the
		// token and expiry are already set.
		String tenantId = ((Map) ((Map) response.get("token")).get("project"))
				.get("id").toString();

		returnMap.put("tenantId", tenantId);
		// The catalog sits under "token" here instead of "access"; endpoint selection and type
		// mapping follow the v2 rules.
		Iterator catalogs = ((List) ((Map) response.get("token"))
				.get("catalog")).iterator();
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
			// Compute, network, image and metering map to nova, neutron, glance and ceilometer;
			// other types are ignored.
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

		// A refresh happens only once the expiry has passed, with no margin.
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
			if (log.isDebugEnabled()) {
				log.debug("", new Object[] { "No Token to logout" });
			}
		} else {
			Map<String, String> requestProp = new HashMap<String, String>();
			requestProp.put("X-Auth-Token", token.get("X-Auth-Token"));
			requestProp.put("X-Subject-Token", token.get("X-Auth-Token"));
			// Unlike v2, the token id is not in the path; the X-Subject-Token header identifies
			// the token being revoked.
			RESTUtils.delete(url + "/tokens", requestProp, null);
			// A null expiry makes later logout calls skip the DELETE and makes authenticate log in
			// again.
			this.tokenExpiry = null;
		}
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from logout" });
		}
	}
}
