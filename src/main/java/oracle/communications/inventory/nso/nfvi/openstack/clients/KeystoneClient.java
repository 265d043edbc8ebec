/*
 * Front end for identity calls on a VIM: the constructor picks a version-specific
 * KeystoneClientBehavior from the VIM's version string and builds a v2.0 base URL for tenant
 * calls. login delegates to the behavior and keeps the "token" header map from its result, which
 * the tenant methods then send as request headers, so login must run before them. authenticate and
 * logout only delegate. Because the behaviors update their token map in place and return that same
 * instance, the map held here also reflects a later re-login done through authenticate.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackUtils;
import oracle.communications.inventory.nso.nfvi.utils.JSONUtils;
import oracle.communications.inventory.nso.nfvi.utils.RESTUtils;

public class KeystoneClient {

	// Logger
	private static final Log log = LogFactory.getLog(KeystoneClient.class);

	/**
	 * v2.0 base URL for tenant requests, built separately from the behavior's own URL.
	 */
	private URL endpoint;

	/**
	 * Header map taken from the last login result; null until login runs.
	 */
	private Map<String, String> securityToken;

	/**
	 * Fallback whose three methods throw; it stays in place when the version string matches no
	 * case below.
	 */
	private KeystoneClientBehavior keystoneClientBehavior = new KeystoneClientBehaviorDefault();

	public KeystoneClient(NFVIVimInfo vimInfo) throws MalformedURLException {
		KeystoneClientBehavior kscb = getKeyStoneClientBehavior(vimInfo);
		if (kscb != null) {
			this.keystoneClientBehavior = kscb;
		}
		// The tenant calls go to the Keystone v2.0 API at the VIM's host and port.
		this.endpoint = new URL(OpenStackUtils.getURLPrefix(vimInfo.isSecured())
				+ vimInfo.getHostIp() + ":" + vimInfo.getHostPort() + "/v2.0");
	}

	/**
	 * Exact string match: empty, "3" or "3.0" give V3, and "2" or "2.0" give V2. Any other value,
	 * for example "2.1" or "v3", returns null, so the constructor keeps the default behavior.
	 */
	private KeystoneClientBehavior getKeyStoneClientBehavior(
			NFVIVimInfo vimInfo) {
		KeystoneClientBehavior kscb = null;
		if (Utils.isEmpty(vimInfo.getVersion())) {
			kscb = new KeystoneClientBehaviorV3(vimInfo);
		} else {
			switch (vimInfo.getVersion()) {
			case "3":
			case "3.0":
				kscb = new KeystoneClientBehaviorV3(vimInfo);
				break;
			case "2":
			case "2.0":
				kscb = new KeystoneClientBehaviorV2(vimInfo);
				break;
			}
		}
		return kscb;
	}

	/**
	 * The behavior's whole map (token, tokenExpiry, tenantId and service URLs) is returned
	 * unchanged; only its "token" entry is kept here, through an unchecked cast.
	 */
	public Map login() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to login" });
		}
		Map response = this.keystoneClientBehavior.login();
		this.securityToken = (Map<String, String>) response.get("token");
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from login" });
		}
		return response;
	}

	/**
	 * Works only through the behavior; a re-login updates the shared token map that securityToken
	 * already references.
	 */
	public void authenticate() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to authenticate" });
		}
		this.keystoneClientBehavior.authenticate();
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from authenticate" });
		}
	}

	public void logout() throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Entering to logout" });
		}
		this.keystoneClientBehavior.logout();
		if (log.isDebugEnabled()) {
			log.debug("", new Object[] { "Exiting from logout" });
		}
	}

	/**
	 * Same pairing rule as the image client: an ordered key/value map built from consecutive
	 * arguments, an exception on an odd count, and an empty map for null.
	 */
	public Map<String, String> getFilterMap(String... filter) throws Exception {
		Map<String, String> filterMap = new LinkedHashMap<String, String>();
		if (filter != null) {
			if (filter.length % 2 != 0)
				throw new Exception(
						"Incorrect number of filter arguments provided "
								+ Arrays.asList(filter));
			for (int i = 0; i < filter.length; i += 2) {
				filterMap.put(filter[i], filter[i + 1]);
			}
		}
		return filterMap;
	}

	/**
	 * Returns the raw "tenants" list from GET /tenants, or null when the body has no such key;
	 * endpoint and response are printed to standard output.
	 */
	public List listTenants() throws Exception {

		System.out.println(endpoint.toString());
		Map response = JSONUtils.toMap(RESTUtils.getJSON(
				endpoint.toExternalForm() + "/tenants", securityToken, null));
		System.out.println(JSONUtils.toJSON(response));
		return (List) response.get("tenants");
	}

	/**
	 * Linear scan that returns the first tenant map whose "name" equals the argument, or null when
	 * none match; a tenant without a "name" entry throws NullPointerException.
	 */
	public Map getTenant(String name) throws Exception {

		Map response = JSONUtils.toMap(RESTUtils.getJSON(
				endpoint.toExternalForm() + "/tenants", securityToken, null));
		Iterator<Map> fi = ((List) response.get("tenants")).iterator();
		while (fi.hasNext()) {
			Map tenant = fi.next();
			if (tenant.get("name").equals(name))
				return tenant;
		}
		return null;
	}

	/**
	 * Looks the name up first, so an existing tenant is returned without a POST. Otherwise it
	 * posts {"tenant":{"name","enabled","description"}} and returns the parsed response body as
	 * is, so the two paths return maps of different shape.
	 */
	@SuppressWarnings("unchecked")
	public Map createTenant(String name, Boolean enable, String desc)
			throws Exception {

		Map tenantObject = null;

		tenantObject = getTenant(name);

		if (tenantObject == null) {

			Map tenant = new LinkedHashMap(4);
			tenant.put("name", name);
			tenant.put("enabled", enable);
			tenant.put("description", desc);
			Map request = new LinkedHashMap(1);
			request.put("tenant", tenant);
			tenantObject = JSONUtils.toMap(RESTUtils.postJSON(
					endpoint.toExternalForm() + "/tenants", securityToken,
					JSONUtils.toJSON(request)));
			System.out.println(JSONUtils.toJSON(tenantObject));
		}

		return tenantObject;
	}

	/**
	 * Sends DELETE /tenants/{tenantId} with the current headers; the id is appended without
	 * encoding.
	 */
	public void deleteTenant(String tenantId) throws Exception {

		RESTUtils.delete(endpoint.toExternalForm() + "/tenants/" + tenantId,
				securityToken, null);
	}

	/**
	 * Builds a VIM description with no version, which selects the V3 behavior, and constructs a
	 * client; no request is made because login is never called.
	 */
	public static void main(String args[]) throws Exception {

		NFVIVimInfo vimInfo = new NFVIVimInfo();
		vimInfo.setHostIp("10.133.0.31");
		vimInfo.setHostPort("35357");
		vimInfo.setHostUserName("admin");
		vimInfo.setHostPasswd("<password>");
		vimInfo.setTenantName("admin");

		KeystoneClient client = new KeystoneClient(vimInfo);
	}

	/**
	 * Replaces the behavior; securityToken keeps its old value until the next login.
	 */
	public void setKeystoneClientBehavior(
			KeystoneClientBehavior keystoneClientBehavior) {
		this.keystoneClientBehavior = keystoneClientBehavior;
	}
}
