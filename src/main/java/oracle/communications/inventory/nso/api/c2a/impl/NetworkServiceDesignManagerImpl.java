/*
 * Handles create, disconnect and change processing for a network service configuration version.
 * Create passes resource allocation to a helper. Change reads a bracketed list of VNF ids from the
 * parameter map, hands them on for removal, and then updates consumers. Disconnect walks the
 * service's configuration items. For each assigned child service that may move to disconnect, it
 * first captures and processes a disconnect interaction for each eligible grandchild, then one for
 * the child, all under the configuration's parent business interaction. The private helpers build
 * those requests, and the manager is flushed after every capture and every process call.
 */
package oracle.communications.inventory.nso.api.c2a.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAction;
import oracle.communications.inventory.api.entity.ServiceAssignmentToService;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.service.impl.ServiceTransition;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.c2a.NetworkServiceDesignManager;
import oracle.communications.inventory.nso.helper.ConsumerHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.NetworkServiceHelper;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemActionEnum;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.PersistenceHelper;

/*
 * The public process methods are extension points; their execution is advised
 * by the SpecBasedArgumentExtension aspect at weave time.
 */
public class NetworkServiceDesignManagerImpl
extends BaseInvManager
implements NetworkServiceDesignManager
{
  /**
   * Each debug call in this class is guarded by isDebugEnabled, so log messages are only built
   * when debug logging is on.
   */
  protected static final Log log = LogFactory.getLog(
    NetworkServiceDesignManagerImpl.class);

  @Override
  public void processCreate(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItemType, HashMap<String, Object> parameterMap)
      throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { "Invoking NetworkServiceHelper.allocateResourcesToNSConfig" });
    }
    // The whole allocation is done by the helper, which receives null as its second argument. The
    // item type is not used on this path.
    NetworkServiceHelper.allocateResourcesToNSConfig(configVersion, null, parameterMap);
    
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { "Invoking VNFServiceHelper.updateVNFs" });
    }
  }

  @Override
  public void processDisconnect(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItemType, HashMap<String, Object> parameterMap)
      throws ValidationException
  {
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { "Entering to processDisconnect" });
    }
    BusinessInteraction chilldBI = null;
    BusinessInteractionType childBIType = null;
    
    BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
    // Pending work is flushed before the parent interaction and the configuration items are read
    // below.
    biMgr.flushTransaction();
    
    // Every child and grandchild interaction captured below is attached to this parent
    // interaction.
    BusinessInteraction parentBI = ConfigurationUtils.getAssociatedBusinessInteraction(configVersion);
    
    InventoryConfigurationVersion tempConfigVersion = configVersion;
    // The cast requires a service configuration version; any other kind of version throws
    // ClassCastException here.
    ServiceConfigurationVersion serviceConfigVersion = (ServiceConfigurationVersion)tempConfigVersion;
    List<ServiceConfigurationItem> configItems = serviceConfigVersion.getConfigItems();
    
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { "Processing the service configuration items to send capture interaction of each child service." });
    }
    // One transition checker is reused for every child service in the loop.
    ServiceTransition serviceTransition = new ServiceTransition();
    
    for (ServiceConfigurationItem configItem : configItems) {
      Assignment assignment = (Assignment)configItem.getAssignment();
      // Only items assigned to another service are handled. Items with other assignments, or with
      // none, are skipped, because instanceof is false for null.
      if ((assignment instanceof ServiceAssignmentToService)) {
        ServiceAssignmentToService assignmentToService = (ServiceAssignmentToService)assignment;
        Service childService = assignmentToService.getService();
        if (log.isDebugEnabled()) {
          log.debug("", new Object[] { "Found the child service [" + 
            childService.getDisplayInfo() + "]" });
        }
        // This check gates both the grandchild requests and the child's own request. A child that
        // fails it has none of its own children visited.
        if (serviceTransition.isValidTransition(childService, ServiceAction.DISCONNECT))
        {
          if (log.isDebugEnabled()) {
            log.debug("", new Object[] { 
              "Creating the capture interaction reqeust for child service [" + 
              childService.getDisplayInfo() + "]" });
          }
          // The grandchildren are disconnected before the child itself. The helper always returns
          // a list, so a child with no eligible children just gives an empty loop.
          List<BusinessInteractionType> grandChildBIItemTypeList = generateDisconnectServiceReqForConfigHiearchy(childService, parentBI);
          
          if (grandChildBIItemTypeList != null)
          {
            BusinessInteraction tempBI = null;
            for (BusinessInteractionType grandChildBIType : grandChildBIItemTypeList) {
              if (log.isDebugEnabled()) {
                log.debug("", new Object[] { 
                  "Invoking captureInteraction with request : " + grandChildBIType });
              }
              // Each request is captured first. The id of the stored interaction is then copied
              // into the request header, so that processInteraction works on that captured record.
              tempBI = biMgr.captureInteraction(parentBI, grandChildBIType);
              biMgr.flushTransaction();
              grandChildBIType.getHeader().setId(tempBI.getId());
              if (log.isDebugEnabled()) {
                log.debug("", new Object[] { "Invoking processInteraction()" });
              }
              biMgr.processInteraction(grandChildBIType);
              biMgr.flushTransaction();
            }
          }
          // A fresh request is built for the child, with the same header rules as the grandchild
          // requests. Its body holds exactly one ADD item.
          childBIType = getChildBusinessInteractionType(parentBI, childService);
          BusinessInteractionBodyType childBIBody = BusinessInteractionBodyType.Factory.newInstance();
          
          BusinessInteractionItemType[] chidBIItemTypeArray = new BusinessInteractionItemType[1];
          
          BusinessInteractionItemType childBIItemType = 
            BusinessInteractionItemType.Factory.newInstance();
          childBIItemType.setAction(BusinessInteractionItemActionEnum.ADD);
          // The item carries the child's id, name and specification name, with the action
          // "disconnect".
          childBIItemType.setService(getChildServiceType(childService, "disconnect"));
          
          chidBIItemTypeArray[0] = childBIItemType;
          childBIBody.setItemArray(chidBIItemTypeArray);
          childBIType.setBody(childBIBody);
          if (log.isDebugEnabled()) {
            log.debug("", new Object[] { 
              "Invoking captureInteraction with request : " + childBIType });
          }
          // The child's request follows the same capture, set id, process and flush sequence as
          // each grandchild request above.
          chilldBI = biMgr.captureInteraction(parentBI, childBIType);
          biMgr.flushTransaction();
          
          childBIType.getHeader().setId(chilldBI.getId());
          if (log.isDebugEnabled()) {
            log.debug("", new Object[] { "Invoking processInteraction()" });
          }
          biMgr.processInteraction(childBIType);
          biMgr.flushTransaction();
        }
        else if (log.isDebugEnabled()) {
          log.debug("", new Object[] { 
            "The child service [" + childService.getId() + 
            "] is not valid for disconnect transition." });
        }
      }
    }
  }
  
  /**
   * Builds disconnect requests without capturing them, looking only one level below the given
   * service. It reads the service's active configuration and makes one request for each assigned
   * child service that can take the disconnect transition. Items whose children are not eligible
   * add nothing, so the result may be empty but is never null.
   */
  private List<BusinessInteractionType> generateDisconnectServiceReqForConfigHiearchy(Service service, BusinessInteraction parentBI)
  {
    List<BusinessInteractionType> biTypeList = new ArrayList<>();
    

    InventoryConfigurationVersion tempConfigVersion = NSOUtils.getActiveConfiguration(service);
    ServiceTransition serviceTransition = new ServiceTransition();
    
    // As in processDisconnect, the active configuration is assumed to be a service configuration
    // version.
    List<ServiceConfigurationItem> tempConfigItems = ((ServiceConfigurationVersion)tempConfigVersion).getConfigItems();
    
    for (ServiceConfigurationItem tempConfigItem : tempConfigItems)
    {
      Assignment tempAssignment = (Assignment)tempConfigItem.getAssignment();
      if ((tempAssignment != null) && ((tempAssignment instanceof ServiceAssignmentToService)))
      {
        ServiceAssignmentToService assignmentToService = (ServiceAssignmentToService)tempAssignment;
        Service tempChildService = assignmentToService.getService();
        
        if (log.isDebugEnabled()) {
          log.debug("", new Object[] { 
            "Found the child service [" + tempChildService.getDisplayInfo() + 
            "]" });
        }
        if (serviceTransition.isValidTransition(tempChildService, ServiceAction.DISCONNECT))
        {
          // The header is named after the child whose item goes in this request, not after the
          // service passed in.
          BusinessInteractionType childBIType = getChildBusinessInteractionType(parentBI, tempChildService);
          BusinessInteractionBodyType tempBIBodyType = BusinessInteractionBodyType.Factory.newInstance();
          BusinessInteractionItemType[] tempBIItemTypeArray = new BusinessInteractionItemType[1];
          

          BusinessInteractionItemType tempBIItemType = 
            BusinessInteractionItemType.Factory.newInstance();
          tempBIItemType.setAction(BusinessInteractionItemActionEnum.ADD);
          tempBIItemType.setService(getChildServiceType(tempChildService, "disconnect"));
          
          tempBIItemTypeArray[0] = tempBIItemType;
          tempBIBodyType.setItemArray(tempBIItemTypeArray);
          childBIType.setBody(tempBIBodyType);
          biTypeList.add(childBIType);
        }
      }
    }
    return biTypeList;
  }
  
  /**
   * Returns a request that has only a header. The caller must set the body holding the service
   * item before capturing it.
   */
  private BusinessInteractionType getChildBusinessInteractionType(BusinessInteraction parentBI, Service childService)
  {
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { "Entering to getChildBusinessInteractionType" });
    }
    BusinessInteractionType childBIType = BusinessInteractionType.Factory.newInstance();
    
    // The name and description are the terminate texts that the VNF helper derives for the child
    // service.
    String biName = VNFServiceHelper.getTerminateBIName(childService);
    String biDesc = VNFServiceHelper.getTerminateBIDescription(childService);
    // Every disconnect request built in this class uses this fixed specification name.
    String biSpecName = "VNF Request";
    
    BusinessInteractionHeaderType chidBIHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
    childBIType.setHeader(chidBIHeader);
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { "Exiting from getChildBusinessInteractionType" });
    }
    return childBIType;
  }
  
  /**
   * Wraps the service's id, name and specification name, together with the given action string,
   * into the request's service element. The caller must pass a service that has a specification,
   * or a NullPointerException follows.
   */
  private ServiceType getChildServiceType(Service tempService, String action)
  {
    ServiceType serviceType = RsdodUtils.getServiceType(tempService.getId(), tempService.getName(), tempService.getSpecification().getName(), action);
    return serviceType;
  }
  
  @Override
  public void processChange(InventoryConfigurationVersion configVersion, BusinessInteractionItemType biItemType, HashMap<String, Object> parameterMap)
      throws ValidationException
  {
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { 
        "Invoking NetworkServiceHelper.processVNFRemoveFromNS" });
    }
    // Expected form is a bracketed comma-separated list. For example, "[12,34]" becomes "12,34",
    // which splits into {"12","34"}. The value must be at least two characters long. The blanks
    // after each comma are dropped, so "[12, 34]" yields "34".
    String removeVNFId = (String)parameterMap.get("removeVNFIds");
    // When the parameter is missing or empty, removal is skipped, but consumer processing below
    // still runs.
    if (!Utils.isEmpty(removeVNFId)) {
      // strip the surrounding brackets of the id list
      removeVNFId = removeVNFId.substring(1, removeVNFId.length() - 1);
      // The pattern splits on a comma followed by any number of spaces. For example, "12,  34"
      // splits into "12" and "34". An input of "[]" leaves "", which splits into an array holding
      // one empty string.
      String[] vnfIds = removeVNFId.split(", *");
      if (!Utils.isEmpty(vnfIds)) {
        NetworkServiceHelper.processVNFRemoveFromNS(configVersion, parameterMap, 
          vnfIds);
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("", new Object[] { 
        "Invoking ConsumerHelper.processAddDeleteConsumers" });
    }
    // Consumers are added or deleted after any VNF removal, using the same configuration version
    // and parameter map.
    ConsumerHelper.processAddDeleteConsumers(configVersion, parameterMap);
  }
}
