package oracle.communications.inventory.nso.nfvi;

import java.util.Map;

import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;

/**
 * Every call is scoped to a VIM through vimInfo. instantiate, terminate, upgrade and replace
 * return an NFVIServerInfo, while reboot and the push calls return a String.
 * VNFConnectionManager's push methods with the same names return boolean instead.
 */
public interface VNFLifeCycleManager {

	/**
	 * Used to start VM instance
	 *
	 * @param vimInfo
	 * @param param
	 * @return NFVIServerInfo
	 */
	public NFVIServerInfo instantiateVNF(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * Used to stop VM instance
	 *
	 * @param vimInfo
	 * @param param
	 *            such as serverId
	 * @return NFVIServerInfo
	 */
	public NFVIServerInfo terminateVNF(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * Used to upgrade VNF instance
	 *
	 * @param vimInfo
	 * @param param
	 * @return NFVIServerInfo
	 */
	public NFVIServerInfo upgradeVNF(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * Used to replace VM instance
	 *
	 * @param vimInfo
	 * @param param
	 * @return NFVIServerInfo
	 */
	public NFVIServerInfo replaceVNF(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * Used to reboot VM instance
	 *
	 * @param vimInfo
	 * @param param
	 *            such as serverId
	 */
	public String rebootVNF(NFVIVimInfo vimInfo, Map param) throws Exception;

	/**
	 * push configurations to NF VM
	 *
	 * @param vimInfo
	 * @param param
	 * @return success/fail
	 */
	public String pushConfiguration(NFVIVimInfo vimInfo, Map param) throws Exception;
	
	/**
	 * push capability configurations to NF VM
	 *
	 * @param vimInfo
	 * @param param
	 * @param capabilityParams
	 * @return success/fail
	 */
	public String pushCapabilityConfiguration(NFVIVimInfo vimInfo, Map param, Map capabilityParams) throws Exception;

	/**
	 * Used to perform any custom activity/call.
	 *
	 * @param name
	 * @param param
	 * @throws Exception
	 */
	public Object customCall(String name, Object param) throws Exception;

}
