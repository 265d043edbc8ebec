/*
 * Fallback behavior in which login, authenticate and logout all throw RuntimeException("Not
 * Implemented"), so a KeystoneClient left with it fails on its first identity call.
 */
package oracle.communications.inventory.nso.nfvi.openstack.clients;

import java.util.Map;

public class KeystoneClientBehaviorDefault implements KeystoneClientBehavior {

	@Override
	public Map login() throws Exception {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void authenticate() throws Exception {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void logout() throws Exception {
		throw new RuntimeException("Not Implemented");
	}
}
