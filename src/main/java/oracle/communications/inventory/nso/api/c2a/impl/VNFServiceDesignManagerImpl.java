/*
 * Handles VNF service configurations for the create, disconnect and change actions of a business
 * interaction item. Create walks from the VNF's business interaction up to its parent network
 * service and builds a VNF logical device from the parameter map. It then links that device to the
 * network service configuration, orchestrates infrastructure in a data center named on the device,
 * and allocates further resources. Disconnect runs under the configuration's own business
 * interaction and removes IP assignments from each assigned logical device's interfaces. Change
 * dispatches on the "itemAction" parameter to an upgrade, replace or capability routine.
 */
package oracle.communications.inventory.nso.api.c2a.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.c2a.VNFServiceDesignManager;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.IPResourcesHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.NetworkServiceHelper;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.ro.ResourceOrchestrator;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.ConfigurationItemType;
import oracle.communications.inventory.xmlbeans.ConfigurationType;
import oracle.communications.inventory.xmlbeans.EntityAssignmentType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.PersistenceHelper;

public class VNFServiceDesignManagerImpl extends BaseNSOManager implements VNFServiceDesignManager 
{  
  protected static Log log = LogFactory.getLog(VNFServiceDesignManagerImpl.class);

  /**
   * Builds the VNF in stages: create it, attach it to the network service configuration,
   * orchestrate, then allocate resources. NSOUtils.reportFeedbackErrors is called after each of
   * the first three stages. The finally block flushes the transaction whether or not a stage
   * throws.
   */
  @Override
  public void processCreate(InventoryConfigurationVersion vnfConfig,  BusinessInteractionItemType biItemType,
                                    HashMap<String, Object> parameterMap) throws ValidationException 
  {
    // The "vnfdName" value is used here only in the message logged when VNF creation returns null.
    String vnfdName = (String)parameterMap.get("vnfdName");
    BusinessInteractionManager biManager = PersistenceHelper.makeBusinessInteractionManager();

    try
	{
	  /* Retrieve Network Service Configuration */
	  BusinessInteraction vnfBI = RsdodUtils.getAssociatedBusinessInteraction(vnfConfig);
	  // The network service is reached through the parent of the VNF's business interaction, so
	  // the VNF interaction must have been created as a child of the service's interaction.
	  BusinessInteraction nsBI = vnfBI.getParentBusinessInteraction();
	  Service ns = RsdodUtils.getAssociatedService(nsBI);
	  ServiceConfigurationVersion nsConfig = (ServiceConfigurationVersion)NSOUtils.getActiveConfiguration(ns);
	 
	  /* Create VNF */
	  LogicalDevice vnf = VNFServiceHelper.createVNF(((ServiceConfigurationVersion)vnfConfig), nsConfig, parameterMap);
	 
	  // Reports the "nso.vnf.cannotCreate" condition with the descriptor name when the helper
	  // returns no device.
	  if (vnf == null)
	  {
	    NSOUtils.logValidationException(log, false, "nso.vnf.cannotCreate", vnfdName);
	  }
	  NSOUtils.reportFeedbackErrors(log);
	 
	  /* Assign VNF to Network Service Configuration */
	  NetworkServiceHelper.allocateVNFToNSConfig(nsConfig, (ServiceConfigurationVersion)vnfConfig, vnf);
	  NSOUtils.reportFeedbackErrors(log);
	  
	  /* Infra orchestration will be performed here */
	  String dataCenterName = NSOUtils.getCharValue(vnf, "dataCenterName");
	  // The "dataCenterName" characteristic set on the new VNF selects the "Virtual Data Center"
	  // custom object that orchestration runs against.
	  CustomObject dcObj = NSOUtils.getCustomObject(dataCenterName, "Virtual Data Center");
	  ResourceOrchestrator resOrch = new ResourceOrchestrator();
	  resOrch.orchestrate(ns, vnf, dcObj);
	  NSOUtils.reportFeedbackErrors(log);
	 
	  // Flushes the orchestration results before allocation, so the pending changes are written
	  // before the allocation helper runs.
	  biManager.flushTransaction();
	 
	  /* Allocate the resources based on RSDOD */
	  VNFServiceHelper.allocateResourcesToVNFServiceConfig(vnfConfig, vnf, ns);
	}
    finally
	{
      biManager.flushTransaction();
	}
  }

  /**
   * Saves the current business interaction, then switches to the one tied to configVersion for the
   * IP cleanup. The finally block flushes and switches back to the saved interaction even when the
   * cleanup throws.
   */
  @Override
  public void processDisconnect(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItemType,
                                HashMap<String, Object> parameterMap) throws ValidationException
  {
    if(debugEnabled)
	  log.debug("","Entering to processDisconnect");
	 
	 /* Retrieve Associated LogicalDevice(VNF) to Service Design(Disconnect) Configuration*/
	 Collection lds = ConfigUtils.getAssignedEntities((ServiceConfigurationVersion) configVersion,
												   LogicalDevice.class, null);
	 
	 /* Get VNF Service BI */
	 BusinessInteraction bi = ConfigurationUtils.getAssociatedBusinessInteraction(configVersion);
	 BusinessInteraction previousBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
	 BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
	 	
	 try {
	   // Flushes pending work under the current context before switching, so it is written under
	   // that context rather than the VNF's.
	   biMgr.flushTransaction();
	   biMgr.switchContext(bi,null); 
	   /* Remove Allocated IP Addresses Based on LD(VNF)*/
	   if( !Utils.isEmpty(lds))
	   {
	    // Each assigned entity is cast to LogicalDevice, relying on the class filter passed to
	    // getAssignedEntities.
	    Iterator ldsIt = lds.iterator();
	    while(ldsIt.hasNext())
	    {
	      LogicalDevice ld = (LogicalDevice) ldsIt.next();
	      IPResourcesHelper.removeIPAssignmentsfromLDInterfaces(ld);
	    }
     }
	}

	finally {
     biMgr.flushTransaction();
     biMgr.switchContext(previousBI,null);
	}
	
 if(debugEnabled)
	log.debug("","Exiting from processDisconnect");
  }

  /**
   * A null or unrecognised "itemAction" matches no branch, so the method only logs. Because the
   * comparisons are written as "upgrade".equals(itemAction), a missing key does not cause a
   * NullPointerException.
   */
  @Override
  public void processChange(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItemType,
                            HashMap<String, Object> parameterMap) throws ValidationException
  {
	if (log.isDebugEnabled()) 
	  log.debug("","Entering to processChange");
	 
	if (log.isInfoEnabled()) 
	  log.info("", false, "Processing the automate configuration for VNF change action.");
	 
	String itemAction = (String) parameterMap.get("itemAction");
	ServiceConfigurationVersion serviceConfig = (ServiceConfigurationVersion)configVersion;
	 
	if ("upgrade".equals(itemAction))
	{
	  processUpgrade(serviceConfig, parameterMap);
	}
	else if("replace".equals(itemAction))
	{
	  processReplace(serviceConfig);
	}
	else if("capability".equals(itemAction))
	{
	  processCapabilities(biItemType, serviceConfig);
	}
	 
	if (log.isDebugEnabled()) 
	  log.debug("","Exiting from processChange");
  }
  
  /**
   * Reads the request tree along a single path and looks only at the first element of each list:
   * configuration, then item "vnf", then child "capabilities", then the first entity assignment.
   * Any empty list returns early, which skips the exit debug log. Missing "vnf" and "capabilities"
   * items are created and flushed so they exist before the next lookup or assignment. The VNF
   * service is assigned only when the capabilities item has no assignment yet, so repeating the
   * request does not assign it twice.
   */
  private void processCapabilities(BusinessInteractionItemType biItemType, ServiceConfigurationVersion serviceConfig)
  throws ValidationException
{
	if (log.isDebugEnabled()) log.debug(
			"", "Entering to processCapabilities");

	BaseConfigurationManager configManager = PersistenceHelper
			.makeServiceConfigurationManager();
	ServiceType serviceType = biItemType.getService();
	 
	if (log.isInfoEnabled()) log.info("", false,
			"Processing the automate configuration for VNF capability action.");
	 
	List<ConfigurationType> configTypeList = serviceType
			.getConfigurationList();
	if (Utils.isEmpty(configTypeList))
		return;
	ConfigurationType configType = configTypeList.get(0);
	 
	List<ConfigurationItemType> vnfConfigItemTypeList = configType
			.getConfigurationItemList();
	if (Utils.isEmpty(vnfConfigItemTypeList))
		return;
	ConfigurationItemType vnfConfigItemType = vnfConfigItemTypeList.get(0);
	
	// A first item with any other name is ignored and nothing is created.
	if ("vnf".equals(vnfConfigItemType.getName())) {
		 
		ServiceConfigurationItem vnfConfigItem = ConfigUtils.getConfigItem(
		serviceConfig, "vnf");

		// Creates the "vnf" item on demand, which lets capabilities be added to a configuration
		// that has no VNF item yet.
		if (vnfConfigItem == null) {
			vnfConfigItem = (ServiceConfigurationItem) ConfigUtils.createConfigItem(serviceConfig, "vnf");
			configManager.flushTransaction();
		}
		List<ConfigurationItemType> capConfigItemTypeList = vnfConfigItemType
				.getConfigurationItemList();
		if (Utils.isEmpty(capConfigItemTypeList))
			return;
		ConfigurationItemType capConfigItemType = capConfigItemTypeList.get(0);
		if ("capabilities".equals(capConfigItemType.getName())) {
			 
			ServiceConfigurationItem capsConfigItem = ConfigUtils
				.getConfigItem(vnfConfigItem, "capabilities");
			if (capsConfigItem == null) {
				capsConfigItem = (ServiceConfigurationItem) ConfigUtils.createConfigItem(vnfConfigItem,
					"capabilities");
				configManager.flushTransaction();
			}
			List<EntityAssignmentType> entityAssignmentTypeList = capConfigItemType
				.getEntityAssignmentList();
			if (Utils.isEmpty(entityAssignmentTypeList))
				return;
			EntityAssignmentType entityAssignmentType = entityAssignmentTypeList
				.get(0);
			ServiceType capServiceType = (ServiceType) entityAssignmentType
				.getEntity();
			Service vnfService = NSOUtils.findVNFService(capServiceType
				.getId(), capServiceType.getName());
			if (vnfService != null) {
				// If findVNFService finds no match for the given id and name, nothing is assigned
				// and no error is raised.
				if (capsConfigItem.getAssignment() == null)
				{
					configManager.assignResource(capsConfigItem,
						vnfService, null, null);
					configManager.flushTransaction();
				}
			}
		}
	}
	 
	if (log.isDebugEnabled()) log.debug(
			"", "Exiting from processCapabilities");
}

  /**
   * Replace releases the DHCP-enabled IP references on the configuration and does nothing else.
   */
  private void processReplace(ServiceConfigurationVersion serviceConfig) throws ValidationException 
  {
    if (log.isDebugEnabled()) 
      log.debug("","Entering to processReplace");
  
    VNFServiceHelper.unreferenceDHCPEnabledIP(serviceConfig);
  
    if (log.isDebugEnabled()) 
      log.debug("","Exiting from processReplace");
  }
  
  /**
   * Process Upgrade of vnf Service Config version Item
   * 
   * @param serviceConfig
   *            serviceConfig
   * @throws ValidationException
   *             throws ValidationException
   */
  private void processUpgrade(ServiceConfigurationVersion serviceConfig, HashMap<String, Object> parameterMap)
      throws ValidationException {
    // Upgrade first releases the DHCP-enabled IP references, then applies version details from the
    // parameter map. Both steps act on the same configuration version.
    if (log.isDebugEnabled()) {
  	    log.debug("", "Entering to processUpgrade");
    }
  
    VNFServiceHelper.unreferenceDHCPEnabledIP(serviceConfig);
    VNFServiceHelper.updateVersionDetails(serviceConfig, parameterMap);
  
    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from processUpgrade");
    }
  }
  
}
