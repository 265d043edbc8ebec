/*
 * Contract for a version-specific identity session: login, refresh through authenticate, and
 * logout.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.util.Map;

public interface KeystoneClientBehavior {

	public Map login() throws Exception;

	public void authenticate() throws Exception;

	public void logout() throws Exception;
}
