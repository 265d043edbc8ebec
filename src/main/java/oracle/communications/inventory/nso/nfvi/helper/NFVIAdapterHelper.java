package oracle.communications.inventory.nso.nfvi.helper;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.SDNController;
import oracle.communications.inventory.nso.nfvi.VNFConfigManager;
import oracle.communications.inventory.nso.nfvi.VNFConnectionManager;
import oracle.communications.inventory.nso.nfvi.VNFLifeCycleManager;
import oracle.communications.inventory.nso.nfvi.VNFMonitoringManager;
import oracle.communications.inventory.nso.nfvi.impl.BaseVNFConfigManagerImpl;

/**
 * NFVI Adapter Helper
 */
public final class NFVIAdapterHelper {

	private final static Log log = LogFactory.getLog(NFVIAdapterHelper.class);
	/**
	 * With "simulator.loopback" on, every lookup key gets this prefix in front, for example
	 * "simulator.nfviMgr.openstack". Simulator keys never fall back to a default class.
	 */
	private static final String SIMULATOR_PREFIX = "simulator.";
	private static final String NFVI_MGR_KEY_PREFIX = "nfviMgr.";
	private static final String VNF_LC_MGR_KEY_PREFIX = "vnflcMgr.";
	private static final String VNF_CONN_MGR_KEY_PREFIX = "vnfConnectionMgr.";
	private static final String SDN_CTRLR_KEY_PREFIX = "sdnController.";
	private static final String VNF_MONITOR_KEY_PREFIX = "vnfMonitor.";
	private static final String VNF_CNFG_MGR_KEY_PREFIX = "vnfConfigMgr.";

	// NFVI Manager default
	private static final String NFVI_MGR_OPENSTACK = "oracle.communications.inventory.nso.nfvi.impl.OpenStackManagerImpl";
	/**
	 * This is the same class name as NFVI_MGR_OPENSTACK. An unmapped vimType outside simulator
	 * mode therefore gives the same class from both getters, as two separate instances.
	 */
	private static final String VNFLC_MGR_OPENSTACK = "oracle.communications.inventory.nso.nfvi.impl.OpenStackManagerImpl";
	

	/**
	 * Returns an implementation class of the NFVIManager to manage OpenStack Mano Functions 
	 * based on the value of the VIM Type.
	 * @param vimType Should have one of the following values: openstack, simulator etc. Used for mapping the respective implementation class name
	 * @return NFVIManager The instance of an implementation class, depending on the attribute mapped to the Virtual Infrastructure Manager
	 */
	public static NFVIManager getNFVIManager(final String vimType) throws ValidationException {
		// The result stays null on every failure path unless the logging call throws. Callers that
		// continue past it must handle null.
		NFVIManager nfviMgr = null;
		if (!Utils.isEmpty(vimType)) {			
			String nfviMgrClassName = null;
			if(!isSimulatorConfigured()) {
				// A missing "nfviMgr.<vimType>" key falls back to the OpenStack class, so
				// "notDefined" is mainly reached in simulator mode.
				nfviMgrClassName = SystemConfig.getInstance().getProperty(NFVI_MGR_KEY_PREFIX+vimType, NFVI_MGR_OPENSTACK);
            }else{
                // There is no default here, so a missing simulator key goes to the "notDefined"
                // branch.
                nfviMgrClassName = SystemConfig.getInstance().getProperty(SIMULATOR_PREFIX+NFVI_MGR_KEY_PREFIX+vimType);
            }
			if (!Utils.isEmpty(nfviMgrClassName)) {
				try {
					// The configured class needs an accessible no-arg constructor. It must also
					// implement NFVIManager, because a ClassCastException from the cast is not
					// among the caught exceptions.
					nfviMgr = (NFVIManager) Class.forName(nfviMgrClassName).newInstance();
				} catch (InstantiationException | IllegalAccessException	| ClassNotFoundException e) {					
					NFVIUtils.logValidationException(log, false, "nso.clients.nfviMgr.notImplemented", nfviMgrClassName);
				}
			} else {
				NFVIUtils.logValidationException(log, false, "nso.clients.nfviMgr.notDefined", vimType);
			}
		} else {
			NFVIUtils.logValidationException(log, false, "nso.clients.vimType.notDefined");
		}
		return nfviMgr;
	} //-----------------------------end of getNFVIManager-----------------------------

	/**
	 * Return an implementation class of the VNFLifeCycleManager to manage virtualized computing, 
	 * networking and storage resources based on the value of the VNF Lifecycle Manager Type.
	 * 
	 * @param vimType Should have one of the following values: openstack, simulator or something else. Used for mapping the respective implementation class name
	 * @return VNFLifeCycleManager The instance of an implementation class, depending on the attribute mapped to the Virtual Infrastructure Manager
	 */
	public static VNFLifeCycleManager getVNFLifeCycleManager(final String vimType) throws ValidationException {
		// Same resolution as getNFVIManager, but keyed on "vnflcMgr.<vimType>" with its own
		// OpenStack default.
		VNFLifeCycleManager vnfLCMgr = null;
		if (!Utils.isEmpty(vimType)) {
			String nfviMgrClassName = null;
			if(!isSimulatorConfigured()) {
				nfviMgrClassName = SystemConfig.getInstance().getProperty(VNF_LC_MGR_KEY_PREFIX+vimType, VNFLC_MGR_OPENSTACK);
			}else{
				nfviMgrClassName = SystemConfig.getInstance().getProperty(SIMULATOR_PREFIX+VNF_LC_MGR_KEY_PREFIX+vimType);
			}
			if (!Utils.isEmpty(nfviMgrClassName)) {
				try {

					vnfLCMgr = (VNFLifeCycleManager) Class.forName(nfviMgrClassName).newInstance();
				} catch (InstantiationException	| IllegalAccessException	| ClassNotFoundException e) {					
					NFVIUtils.logValidationException(log, false, "nso.clients.vnfLCMgr.notImplemented", nfviMgrClassName);					
				}
			} else {
				NFVIUtils.logValidationException(log, false, "nso.clients.vnfLCMgr.notDefined", vimType);
			}
		} else {		
			NFVIUtils.logValidationException(log, false, "nso.clients.vimType.notDefined");
		}

		return vnfLCMgr;
	} //----------------end of getVNFLifeCycleManager----------------

	/**
	 *  Returns an implementation class of the VNFConnectionManager, 
	 *  by driving the management of connections between VNFs based on the VNF Type.
	 * 
	 * @param vnfType  Here the name of an external system must be provided. Used for mapping the relevant implementation class name. Optional field.
	 * @return VNFConnectionManager the instance of a class implementation, depending on the attribute mapped to the external system
	 */
	public static VNFConnectionManager getVNFConnectionManager(final String vnfType) throws ValidationException {
		// Unlike the NFVI and lifecycle getters, there is no default class in either mode. An
		// empty vnfType is a validation error, but an unmapped one is only logged and returns
		// null.
		VNFConnectionManager vnfConnectionMgr = null;
		if (!Utils.isEmpty(vnfType)) {
			String vnfConMgrClsName = null;
			if(!isSimulatorConfigured()) {
				vnfConMgrClsName = SystemConfig.getInstance().getProperty(VNF_CONN_MGR_KEY_PREFIX+vnfType);
			} else {
				vnfConMgrClsName = SystemConfig.getInstance().getProperty(SIMULATOR_PREFIX+VNF_CONN_MGR_KEY_PREFIX+vnfType);
            }
			if (!Utils.isEmpty(vnfConMgrClsName)) {
				try {
					vnfConnectionMgr = (VNFConnectionManager) Class.forName(vnfConMgrClsName).newInstance();
				} catch (InstantiationException	| IllegalAccessException | ClassNotFoundException e) {
					NFVIUtils.logValidationException(log, false, "nso.clients.vnfConMgr.notImplemented", vnfConMgrClsName);
				}
			} else {
				// A missing mapping is treated as optional, so it is logged at info level rather
				// than raised through logValidationException.
				if (log.isInfoEnabled()) {
					log.info("", "nso.clients.vnfConMgr.notDefined", false, vnfType);					
				}
			}
		} else {
			NFVIUtils.logValidationException(log, false, "nso.clients.vnfType.notDefined");
		}
		return vnfConnectionMgr;
	} //--------------end of getVNFConnectionManager-----------

	/**
	 * Returns the instance of an implementation class of the SDN controller based on the value of the NSD Type.
	 * 
	 * @param nsdType Used for mapping the respective implementation class name. Optional field.
	 * @return SDNController The instance of an implementation class, depending on the attribute mapped to the NSD Type.
	 */
	public static SDNController getSDNController(final String nsdType) throws ValidationException {
		// This follows the same optional rule as getVNFConnectionManager: an empty nsdType is a
		// validation error, and an unmapped one returns null.
		SDNController sdnCntrllr = null;
		if (!Utils.isEmpty(nsdType)) {
			String sdnCntrlrClsName = null;
			if(!isSimulatorConfigured()) {
				sdnCntrlrClsName = SystemConfig.getInstance().getProperty(SDN_CTRLR_KEY_PREFIX+nsdType);
			}else{
				sdnCntrlrClsName = SystemConfig.getInstance().getProperty(SIMULATOR_PREFIX+SDN_CTRLR_KEY_PREFIX+nsdType);
			}
			if (!Utils.isEmpty(sdnCntrlrClsName)) {
				try {
					sdnCntrllr = (SDNController) Class.forName(sdnCntrlrClsName).newInstance();
				} catch (InstantiationException | IllegalAccessException	| ClassNotFoundException e) {
					NFVIUtils.logValidationException(log, false, "nso.clients.sdnCntrlr.notImplemented", sdnCntrlrClsName);
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info("", "nso.clients.sdnCntrlr.notDefined", false, nsdType);
				}
			}
		} else {
			NFVIUtils.logValidationException(log, false, "nso.clients.sdnType.notDefined");
		}
		return sdnCntrllr;
	} //----------------end of getSDNController ----------------------


	/**
	 * Returns an instance of an implementation class of the VNFMonitoringManager to monitor incoming instances 
	 * along with the managed objects from NFVI and Openstack.
	 * 
	 * @param vnfType It must be a value of the external system based on 
	 * which the respective implementation class is evaluated. Used for mapping the respective implementation class name. Optional field.
	 * @return VNFMonitoringManager the instance of an implementation class, depending on the attribute mapped to the external system
	 */
	public static VNFMonitoringManager getVNFMonitorManager(final String vnfType) throws ValidationException {
		// This also follows the optional rule: an empty vnfType is a validation error, and an
		// unmapped one returns null after an info log.
		VNFMonitoringManager vnfMonitorMgr = null;
		if (!Utils.isEmpty(vnfType)) {
			String vnfMonitorMgrClassName = null;
			if(!isSimulatorConfigured()) {
				vnfMonitorMgrClassName = SystemConfig.getInstance().getProperty(VNF_MONITOR_KEY_PREFIX+vnfType);
			}else{
                vnfMonitorMgrClassName = SystemConfig.getInstance().getProperty(SIMULATOR_PREFIX+VNF_MONITOR_KEY_PREFIX+vnfType);
            }
			if (!Utils.isEmpty(vnfMonitorMgrClassName)) {

				try {
					vnfMonitorMgr = (VNFMonitoringManager) Class.forName(vnfMonitorMgrClassName).newInstance();
				} catch (InstantiationException	| IllegalAccessException	| ClassNotFoundException e) {
					NFVIUtils.logValidationException(log, false, "nso.clients.vnfMonitorMgr.notImplemented", vnfMonitorMgrClassName);
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info("", "nso.clients.vnfMonitorMgr.notDefined", false, vnfType);	
				}
			}
		} else {
			NFVIUtils.logValidationException(log, false, "nso.clients.vnfType.notDefined");
		}
		return vnfMonitorMgr;
	}//------------end of getVNFMonitorManager------------

	/**
	 * Returns the instance of an implementation class of the VNFConfigManager to configure a specific or non-specific VNF Instance
	 * along with the managed objects from NFVI and Openstack.
	 * 
	 * @param vnfType Here the name of an external system should be provided. Used for mapping the respective implementation class name. Optional field.
	 * @return VNFConfigManager the instance of an implementation class, depending on the attribute mapped to the external system
	 */
	public static VNFConfigManager getVNFConfigManager(final String vnfType) throws ValidationException {
		// This getter has no empty check and no simulator branch. A null vnfType is concatenated
		// into the key "vnfConfigMgr.null".
		VNFConfigManager vnfConfigMgr = null;
		String vnfConfigMgrClsName = null;
		vnfConfigMgrClsName = SystemConfig.getInstance().getProperty(VNF_CNFG_MGR_KEY_PREFIX+vnfType);
		if (!Utils.isEmpty(vnfConfigMgrClsName)) {

			try {
				vnfConfigMgr = (VNFConfigManager) Class.forName(vnfConfigMgrClsName).newInstance();
			} catch (InstantiationException	| IllegalAccessException	| ClassNotFoundException e) {
				NFVIUtils.logValidationException(log, false, "nso.clients.vnfConfigMgr.notImplemented", vnfConfigMgrClsName);
			}
		} else {
			if (log.isInfoEnabled()) {
				log.info("", false, "VNF Configuration manager is not provided in nfvi.properties.");
				log.info("", false, "Hence using default VNF Configuration Manager..");
			}
			// A missing mapping never yields null here. Only a failed reflective load leaves the
			// result null.
			vnfConfigMgr = new BaseVNFConfigManagerImpl(); //Default implementation
		}
		return vnfConfigMgr;
	}//------------getVNFConfigManager-----------

	/**
	 * The flag is read on every lookup and not cached in this class.
	 */
	private static boolean isSimulatorConfigured() {
		return SystemConfig.getInstance().getBooleanProperty("simulator.loopback");
	}

}
