package oracle.communications.inventory.nso.nfvi;

import java.util.Map;

/**
 * Configuration is split into three phases: boot, main and post. Each returns Object, so its shape
 * is up to the implementation.
 */
public interface VNFConfigManager {

	/**
	 * To get the bootstrap configuration(s)
	 *
	 * @param param
	 * @throws Exception
	 */
	public Object getBootConfig(Map param) throws Exception;

	/**
	 * To get the configuration(s)
	 *
	 * @param param
	 * @throws Exception
	 */
	public Object getConfig(Map param) throws Exception;

	/**
	 * To get the post configuration(s)
	 *
	 * @param param
	 * @throws Exception
	 */
	public Object getPostConfig(Map param) throws Exception;
}
