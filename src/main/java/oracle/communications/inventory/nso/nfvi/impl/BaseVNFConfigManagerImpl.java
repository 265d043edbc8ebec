package oracle.communications.inventory.nso.nfvi.impl;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.nso.nfvi.VNFConfigManager;

/**
 * This class is BaseVNFConfigManagerImpl for VNF config manager.
 */
public class BaseVNFConfigManagerImpl implements VNFConfigManager {

    private static final Log log = LogFactory
            .getLog(BaseVNFConfigManagerImpl.class);

    /**
     * @param request Map object contains vnf informations
     * 
     * @return Object, null in this base implementation
     * 
     */
    @Override
    public Object getBootConfig(Map request)
    throws Exception {
	// All three hooks in this class only log at info level and return null, so a caller of this
	// base class never receives any configuration from it.
	log.info("", false,
		"getBootConfig in BaseVNFConfigManagerImpl called!");
	return null;
    }

    /**
     * @param request Map object contains vnf informations
     * 
     * @return Object, null in this base implementation
     * 
     */
    @Override
    public Object getConfig(Map request)
    throws Exception {
	log.info("", false,
		"getConfig in BaseVNFConfigManagerImpl called!");
	return null;
    }

    /**
     * @param request Map object contains vnf informations
     * 
     * @return Object, null in this base implementation
     * 
     */
    @Override
    public Object getPostConfig(Map request)
    throws Exception {
	log.info("", false,
		"getPostConfig in BaseVNFConfigManagerImpl called!");
	return null;
    }

}
