/*
 * Turns network service requests into business interaction bodies, attaches VNF and PNF services
 * to a network service configuration, and creates or deletes the NFVI networks, subnets and server
 * groups behind it. The static methods build request bodies and change configuration items. The
 * instance methods call an NFVIManager, chosen by the VIM's system, and write the returned
 * external ids back onto inventory entities. The service characteristics "vimId",
 * "dataCenterName", "flavorName" and "serverGroup" act as shared state: updateNSCharsFromConsumer
 * fills the first two, processNFVIServerGroups fills "serverGroup", and processNSCancel and
 * processNFVIServerGroups read "vimId". Because of that, consumer allocation has to run before
 * either of those two readers. Several methods flush a transaction after each change so later
 * lookups in the same call see it.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.characteristic.CharacteristicManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPSubnetCharacteristic;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceAssignment;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.NetworkAddressDomainSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAssignment;
import oracle.communications.inventory.api.entity.ServiceCharacteristic;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.ip.IPNetworkManager;
import oracle.communications.inventory.api.ip.IPSubnetSearchCriteria;
import oracle.communications.inventory.api.networkaddress.NetworkAddressDomainManager;
import oracle.communications.inventory.api.service.ServiceConfigurationManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.ro.ResourceOrchestratorManager;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.jaxb.metadata.AffinityMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ServiceDeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VLDMetadata;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.common.NFVINetworkInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISubnetInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.inventory.xmlbeans.PropertyType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Holds helpers for network service handling, most of them static; only the NFVI network, subnet
 * and server group methods need an instance.
 */
public class NetworkServiceHelper extends BaseNSOManager {

  /**
   * Shared by every method here; debug and info calls are guarded so message strings are only
   * built when that level is on.
   */
  private static final Log log = LogFactory.getLog(NetworkServiceHelper.class);


  /**
   * @param nsInfo
   * @return
   * @throws ValidationException build business interaction body for network service
   */
  public static BusinessInteractionBodyType buildBIBodyTypeForNSInstantiate(
    NetworkServiceInfo nsInfo) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering into NetworkServiceHelper.buildBIBodyTypeForNSInstantiate");
    }

    // The body holds exactly one item for the network service itself, plus one nested interaction
    // for each VNF and each PNF in the request; items and interactions go into separate arrays.
    BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory.newInstance();
    Collection<BusinessInteractionItemType> nsBiItemTypeList = new ArrayList<BusinessInteractionItemType>();
    Collection<BusinessInteractionType> componentBIList = new ArrayList<BusinessInteractionType>();

    // The specification is found by the descriptor name; when none exists a validation error is
    // reported and the network service item is never built, because the item is only built in the
    // else branch.
    ServiceSpecification nsSerSpec =
      (ServiceSpecification) EntityUtils.getSpecification(ServiceSpecification.class,
        nsInfo.getDescriptorName());
    if (Utils.checkNull(nsSerSpec)) {
      NSOUtils.logValidationException(log, false, "nso.ns.specNotFound");
    }
    else {
      if (log.isDebugEnabled()) {
        log.debug("", "Creating the network service type details.");
      }
      String action = null;
      // The action comes from the id alone: a null or empty id gives "create" and any other id
      // gives "change", so an id of "ns-7" produces a change request.
      if (Utils.isEmpty(nsInfo.getId())) {
        if (log.isInfoEnabled()) {
          log.info("", false, "Action is : create");
        }
        action = "create";
      }
      else {
        if (log.isInfoEnabled()) {
          log.info("", false, "Action is : change");
        }
        action = "change";
      }
      String nsName = getNSName(nsInfo);
      // The service type carries the id, the name, the descriptor name as specification and the
      // chosen action; properties and parameters are then copied from the request by RsdodUtils.
      ServiceType nsServiceType =
        RsdodUtils.getServiceType(nsInfo.getId(), nsName, nsInfo.getDescriptorName(), action);
      ArrayList<PropertyType> propList = RsdodUtils.getNSPropList(nsInfo);
      nsServiceType.setPropertyArray(propList.toArray(new PropertyType[0]));
      BusinessInteractionItemType nsSerBIItemType =
        BusinessInteractionItemType.Factory.newInstance();
      nsSerBIItemType.setService(nsServiceType);
      ArrayList<ParameterType> paramList = RsdodUtils.getNSParamList(nsInfo);
      nsSerBIItemType.setParameterArray(paramList.toArray(new ParameterType[0]));
      nsBiItemTypeList.add(nsSerBIItemType);
      if (log.isDebugEnabled()) {
        log.debug("",
          "Network Service details created for NS BI in buildBIBodyTypeForNSInstantiate");
      }

    }

    // Each VNF becomes its own instantiate interaction, added in the order getVnfs returns them.
    if (!Utils.isEmpty(nsInfo.getVnfs())) {
      for (VirtualNetworkFunctionInfo vnfInfo : nsInfo.getVnfs()) {
        BusinessInteractionType vnfBIType =
          VNFServiceHelper.buildBITypeForVNFInstantiate(vnfInfo);
        componentBIList.add(vnfBIType);
      }
    }

    if (!Utils.isEmpty(nsInfo.getPnfs())) {
      // One PNFHelper instance builds the interaction for every PNF in the request.
      PNFHelper pnfHelper = new PNFHelper();

      for (PNFReqInfo pnfInfo : nsInfo.getPnfs()) {
        BusinessInteractionType pnfBIType = pnfHelper.buildBITypeForPNFInstantiate(pnfInfo);
        componentBIList.add(pnfBIType);
      }

    }

    // Both arrays are set even when the lists are empty, which leaves the body with zero-length
    // arrays rather than unset ones.
    biBody.setItemArray(nsBiItemTypeList.toArray(new BusinessInteractionItemType[0]));
    biBody.setInteractionArray(componentBIList.toArray(new BusinessInteractionType[0]));

    if (log.isDebugEnabled()) {
      log.debug("",
        "Exiting from NetworkServiceHelper.buildBIBodyTypeForNSInstantiate");
    }

    return biBody;
  }

  /**
   * @param nsInfo
   * @return
   */
  public static String getNSName(NetworkServiceInfo nsInfo) {
    // Returns the request's name unchanged, so the service name in the body is exactly what the
    // caller sent.
    return nsInfo.getName();
  }

  /**
   * @param serviceId
   * @param addVnfIds
   * @param addVnfInfos
   * @param removeVnfIds
   * @return
   * @throws ValidationException
   */
  public static BusinessInteractionBodyType makeUpdateNSBIBodyType(String serviceId,
    List<String> addVnfIds, List<VirtualNetworkFunctionInfo> addVnfInfos, List<String> removeVnfIds)
      throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to makeUpdateNSBIBodyType");
    }

    // The update body has one "change" item for the existing service, with a null name, plus one
    // nested instantiate interaction for each VNF being added.
    BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory.newInstance();
    Collection<BusinessInteractionItemType> nsBiItemTypeList = new ArrayList<BusinessInteractionItemType>();
    Collection<BusinessInteractionType> vnfBITypeList = new ArrayList<BusinessInteractionType>();

    // The service must exist; if it does not, "nso.ns.notFound" is reported with the id and no
    // service item is added.
    Service service = EntityUtils.findEntityById(Service.class, serviceId);
    if (!Utils.checkNull(service)) {

      BusinessInteractionItemType biItm =
        BusinessInteractionItemType.Factory.newInstance();
      ServiceType nsServiceType =
        RsdodUtils.getServiceType(serviceId, null, service.getSpecification().getName(), "change");
      biItm.setService(nsServiceType);

      ArrayList<ParameterType> paramList = new ArrayList<ParameterType>();
      // VNFs to remove are passed as a single parameter whose value is the list's toString form,
      // so ids a and b give "[a, b]".
      if (!Utils.isEmpty(removeVnfIds)) {
        paramList.add(RsdodUtils.buildParameter("removeVNFIds", removeVnfIds.toString()));
      }
      // The parameter array is only set when there is something to remove, so an update that only
      // adds VNFs has no parameters.
      if (!Utils.isEmpty(paramList)) {
        biItm.setParameterArray(paramList.toArray(new ParameterType[0]));
      }

      nsBiItemTypeList.add(biItm);

    }
    else {
      NSOUtils.logValidationException(log, false, "nso.ns.notFound", serviceId);
    }

    // VNFs to add use the same instantiate interaction as a new network service, so they are built
    // as full VNF instantiations.
    if (!Utils.isEmpty(addVnfInfos)) {

      if (log.isDebugEnabled()) {
        log.debug("", "Adding VNFs found to be added to NS");
      }

      for (VirtualNetworkFunctionInfo vnfInfo : addVnfInfos) {

        BusinessInteractionType vnfBIType =
          VNFServiceHelper.buildBITypeForVNFInstantiate(vnfInfo);

        vnfBITypeList.add(vnfBIType);
      }
    }


    biBody.setItemArray(nsBiItemTypeList.toArray(new BusinessInteractionItemType[0]));
    biBody.setInteractionArray(vnfBITypeList.toArray(new BusinessInteractionType[0]));

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from makeUpdateNSBIBodyType");
    }

    return biBody;
  }

  /**
   * Update service characteristics with params.
   * 
   * @param nsService
   * @param parameterMap
   * @throws ValidationException
   */
  public static void populateCharsFromParams(Service nsService,
    HashMap<String, Object> parameterMap) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to populateCharsFromParams");
    }

    // Copies string parameters into service characteristics, but only where the service's
    // specification defines a characteristic of that name.
    ServiceSpecification spec = nsService.getSpecification();
    CharacteristicManager charMgr = PersistenceHelper.makeCharacteristicManager();
    CharacteristicSpecification charSpec = null;

    // When the service has no characteristics yet, an empty map and set are used, so every
    // matching parameter goes down the new-characteristic branch.
    Set<ServiceCharacteristic> serviceChars = nsService.getCharacteristics();
    Map<String, ServiceCharacteristic> serviceCharMap = nsService.getCharacteristicMap();

    if (Utils.isEmpty(serviceChars)) {
      serviceCharMap = new HashMap<String, ServiceCharacteristic>();
      serviceChars = new HashSet<ServiceCharacteristic>();
    }

    // The four default names are skipped because the other methods in this file set or read those
    // characteristics themselves.
    List<String> defaultParamList = getDefaultNSParameterList();

    ServiceCharacteristic seriviceChar = null;

    for (String paramName : parameterMap.keySet()) {
      // Values are cast to String, so a parameter map holding any other value type throws
      // ClassCastException here.
      String paramValue = (String) parameterMap.get(paramName);

      // A null value is skipped, so a parameter can never clear an existing characteristic.
      if (null != paramValue && !defaultParamList.contains(paramName)) {

        // The characteristic specification is looked up by the trimmed parameter name; a parameter
        // with no such specification is ignored.
        charSpec = charMgr.getCharacteristicSpecification(spec, paramName.trim());

        if (null != charSpec) {
          // update existing characteristic
          if (serviceCharMap.containsKey(paramName)) {
            // An existing characteristic is changed in place, so it needs no re-add.
            seriviceChar = serviceCharMap.get(paramName);
            if (log.isDebugEnabled()) {
              log.debug("",
                "Updating existing char with name: " + paramName + " value: " + paramValue);
            }
            seriviceChar.setValue(paramValue);
          }
          // Add new charactersitic to network service
          else {
            // A new characteristic gets the parameter name as both its name and its label, and is
            // linked to the specification found above.
            seriviceChar = nsService.makeCharacteristicInstance();
            seriviceChar.setName(paramName);
            seriviceChar.setCharacteristicSpecification(charSpec);
            seriviceChar.setValue(paramValue);
            seriviceChar.setLabel(paramName);
            serviceChars.add(seriviceChar);
            if (log.isDebugEnabled()) {
              log.debug("",
                "Adding new char with name: " + paramName + " value: " + paramValue);
            }

          }
        }
      }
    }

    // The set is written back and flushed only when it holds something, so a service with no
    // characteristics and no matches is left alone.
    if (!serviceChars.isEmpty()) {
      nsService.setCharacteristics(serviceChars);
      PersistenceHelper.makeServiceManager().flushTransaction();
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from  populateCharsFromParams");
    }

  }

  /**
   * @param nsConfig
   * @param vnfConfig
   * @param vnf
   * @throws ValidationException
   */
  public static void allocateVNFToNSConfig(ServiceConfigurationVersion nsConfig,
    ServiceConfigurationVersion vnfConfig, LogicalDevice vnf) throws ValidationException {

    // Links a VNF into the network service configuration in two steps. First an unconsumed "vnf"
    // child of the "vnfs" item references the device; then an unconsumed "vnfService" child under
    // that one is assigned the VNF service.
    BaseConfigurationManager configMgr =
      PersistenceHelper.makeServiceConfigurationManager();

    try {
      // The "vnfs" item must already exist in the network service configuration; a missing item is
      // reported as a validation error.
      ServiceConfigurationItem vnfsItem = ConfigUtils.getConfigItem(nsConfig, "vnfs");

      if (vnfsItem == null) {
        NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", vnfsItem);
      }

      InventoryConfigurationItem vnfItem = ConfigUtils.getUnConsumedConfigurationItem(vnfsItem,
        "vnf", vnf);

      if (vnfItem == null) {
        NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", vnfItem);
      }

      // Feedback errors from the reference are checked before flushing, and the flush makes the
      // referenced item visible to the child lookup that follows.
      configMgr.referenceEntity(vnfItem, vnf);
      NSOUtils.reportFeedbackErrors(log);
      configMgr.flushTransaction();

      Service vnfService = vnfConfig.getService();

      InventoryConfigurationItem vnfServiceItem =
        ConfigUtils.getUnConsumedConfigurationItem(vnfItem, "vnfService", vnfService);

      if (vnfServiceItem == null) {
        NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", vnfServiceItem);
      }

      // The label names the VNF service, so a service called "fw1" gives "VNF Service [fw1]".
      vnfServiceItem.setLabel("VNF Service [" + vnfService.getName() + "]");

      // No extra arguments go into the assignment; feedback is checked and flushed the same way as
      // for the reference step.
      configMgr.assignResource(vnfServiceItem, vnfService, null, null);
      NSOUtils.reportFeedbackErrors(log);
      configMgr.flushTransaction();
    }
    finally {
      // This last flush runs even when a step throws, so changes made before the failure are
      // pushed to the transaction.
      configMgr.flushTransaction();
    }
  }


  /**
   * @param nsConfig
   * @param pnfConfig
   * @param pnf
   * @throws ValidationException
   */
  public static void allocatePNFToNSConfig(ServiceConfigurationVersion nsConfig,
    ServiceConfigurationVersion pnfConfig, LogicalDevice pnf) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to allocatePNFToNSConfig");
    }

    BaseConfigurationManager configMgr =
      PersistenceHelper.makeServiceConfigurationManager();
    try {
      // Works like allocateVNFToNSConfig, except that a missing "pnfs" item leads to a second
      // lookup through the four-argument overload on the configuration itself before a validation
      // error is reported.
      ServiceConfigurationItem pnfsItem = ConfigUtils.getConfigItem(nsConfig, "pnfs");
      if (Utils.checkNull(pnfsItem)) {
        pnfsItem =
          (ServiceConfigurationItem) ConfigUtils.getUnConsumedConfigurationItem(nsConfig,
            "pnfs", "pnfs", pnf);
      }
      if (Utils.checkNull(pnfsItem)) {
        NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", "pnfs");
      }
      InventoryConfigurationItem pnfItem =
        ConfigUtils.getUnConsumedConfigurationItem(pnfsItem, "pnf", pnf);
      if (pnfItem == null) {
        NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", pnfItem);
      }
      configMgr.referenceEntity(pnfItem, pnf);
      NSOUtils.reportFeedbackErrors(log);
      configMgr.flushTransaction();
      Service pnfService = pnfConfig.getService();
      InventoryConfigurationItem pnfServiceItem =
        ConfigUtils.getUnConsumedConfigurationItem(pnfItem, "pnfService", pnfService);
      if (pnfServiceItem == null) {
        NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", pnfServiceItem);
      }
      // For a PNF service called "edge1" the label becomes "PNF Service [edge1]".
      pnfServiceItem.setLabel("PNF Service [" + pnfService.getName() + "]");
      configMgr.assignResource(pnfServiceItem, pnfService, null, null);
      NSOUtils.reportFeedbackErrors(log);
      configMgr.flushTransaction();
    }
    finally {
      configMgr.flushTransaction();
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from allocatePNFToNSConfig");
    }
  }


  /**
   * @param serviceConfig
   * @param vnfServices
   * @param parameterMap
   * @throws ValidationException
   */
  public static void allocateResourcesToNSConfig(InventoryConfigurationVersion serviceConfig,
    Collection<Service> vnfServices, HashMap<String, Object> parameterMap)
      throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to allocateResourcesToNSConfig");
    }
    ServiceConfigurationItem networksItem = null;
    // The configuration must be a service configuration whose configurable is a Service; other
    // types fail these casts.
    ServiceConfigurationVersion serConfig = (ServiceConfigurationVersion) serviceConfig;
    Service nsService = (Service) serviceConfig.getConfigurable();

    if (log.isInfoEnabled()) {
      log.info("", false,
        "Finding/Creating consumers and assigning to network Service");
    }

    // Consumers are allocated first because updateNSCharsFromConsumer depends on them; only the
    // first consumer the collection returns is used.
    Collection<CustomObject> consumers =
      ConsumerHelper.allocateConsumersToNSConfig(serConfig, parameterMap);

    if (log.isDebugEnabled()) {
      log.debug("",
        "Populating the network service characteristics with consumers entity values");
    }
    if (!Utils.isEmpty(consumers)) {
      updateNSCharsFromConsumer(nsService, consumers.iterator().next());
    }

    // The "virtualLinks" item must exist, because IPResourcesHelper creates and assigns IP
    // networks beneath it using the same parameter map.
    networksItem = ConfigUtils.getConfigItem(serConfig, "virtualLinks");
    if (networksItem == null) {
      NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", networksItem);
    }
    IPResourcesHelper.createAndAssignIPNetworks(nsService, networksItem, parameterMap);


    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from allocateResourcesToNSConfig");
    }
  }

  /**
   * @param networkAddressDomain
   * @return
   * @throws ValidationException
   */
  public static IPSubnet getAvailableIPSubnetInDomain(String networkAddressDomain)
    throws ValidationException {
    IPNetworkManager ipNetMgr = PersistenceHelper.makeIPNetworkManager();
    // Searches IPv4 subnets whose domain name matches the argument ignoring case and whose
    // assignment state is unassigned.
    IPSubnetSearchCriteria ipSubNetCriteria = ipNetMgr.makeIPv4SubnetSearchCriteria();

    CriteriaItem netDomainCriteriItm = ipSubNetCriteria.makeCriteriaItem();
    netDomainCriteriItm.setValue(networkAddressDomain);
    netDomainCriteriItm.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);
    ipSubNetCriteria.setIPAddressDomainName(netDomainCriteriItm);
    ipSubNetCriteria.serAssignmentState(AssignmentState.UNASSIGNED);
    Collection<IPSubnet> ipSubnets = new ArrayList<IPSubnet>();
    ipSubnets = ipNetMgr.findNetworkAddressBlocks(ipSubNetCriteria);

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from getIPSubnets");
    }

    // Returns the first match in the collection's iteration order, or null when the domain has no
    // free subnet.
    return ipSubnets.isEmpty() ? null : ipSubnets.iterator().next();
  }

  /**
   * @param nsService
   * @param consumer
   * @throws ValidationException
   */
  private static void updateNSCharsFromConsumer(Service nsService, CustomObject consumer)
    throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Start of NetworkServiceHelper.updateNSCharsFromConsumer");
    }

    // A null consumer leaves the service unchanged.
    if (Utils.checkNull(consumer)) {
      return;
    }

    CustomObject dcObj = null;
    Map<String, ServiceCharacteristic> nsCharMap = nsService.getCharacteristicMap();
    ServiceCharacteristic dcChar = nsCharMap.get("dataCenterName");
    ServiceCharacteristic vimChar = nsCharMap.get("vimId");

    // if data center name and vimId characteristics are not already populated.
    if (Utils.checkNull(dcChar) && Utils.checkNull(vimChar)) {

      ResourceOrchestratorManager roMgr = NSOHelper.makeResourceOrchestratorManager();

      // The resource orchestrator picks the data center for this service, and the VIM is taken
      // from that data center; the data center's name and the VIM's id are stored.
      dcObj = roMgr.getDataCenter(nsService);

      CustomObject vimObj = NSOUtils.getVIMofDataCenter(dcObj);

      NSOUtils.setValue(nsService, "dataCenterName", dcObj.getName());
      NSOUtils.setValue(nsService, "vimId", vimObj.getId());

      // Flushing here makes the new "vimId" visible to processNSCancel and
      // processNFVIServerGroups, which read it back later.
      PersistenceHelper.makeServiceManager().flushTransaction();
    }

    if (log.isDebugEnabled()) {
      log.debug("", "End of NetworkServiceHelper.updateNSCharsFromConsumer");
    }
  }

  /**
   * @param serviceConfig
   * @param params
   * @param vnfIds
   * @throws ValidationException
   */
  public static void processVNFRemoveFromNS(InventoryConfigurationVersion serviceConfig,
    Map<String, Object> params, String[] vnfIds) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to processVNFRemoveFromNS");
    }

    // Child interactions for each VNF disconnect are captured under the business interaction of
    // the network service configuration.
    BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
    BusinessInteraction parentBI =
      ConfigurationUtils.getAssociatedBusinessInteraction(serviceConfig);
    Service nsService = ((ServiceConfigurationVersion) serviceConfig).getService();

    // checks for vnf and vnfService relationship
    for (String vnfId : vnfIds) {
      LogicalDevice vnf = EntityUtils.findEntityById(LogicalDevice.class, vnfId);
      if (Utils.checkNull(vnf)) {
        log.validationException("nso.vnf.notFoundById", new ValidationException());
        return;
      }

      LogicalDeviceAssignment vnfAssignment = vnf.getCurrentAssignment();

      if (vnfAssignment == null || !(vnfAssignment.getConsumer() instanceof Service)) {
        log.validationException("nso.ns.vnfNotFound", new ValidationException());
        return;
      }

      Service vnfSer = (Service) vnfAssignment.getConsumer(); // vnf service
      ServiceAssignment vnfSerAssgnmnt = vnfSer.getCurrentAssignment();

      if (!(vnfSerAssgnmnt.getConsumer() instanceof Service)) {
        log.validationException("nso.ns.vnfserviceNotConsumed", new ValidationException());
        return;
      }

      if (!((Service) vnfSerAssgnmnt.getConsumer()).equals(nsService)) {
        log.validationException("nso.ns.vnfserviceNotFound", new ValidationException());
        return;
      }

      BusinessInteractionType disconnectVNFBody =
        VNFServiceHelper.makeDisconnectVNFSerBIType(vnfSer);

      // build child and submit to parent
      BusinessInteraction bi = biMgr.captureInteraction(parentBI, disconnectVNFBody);
      biMgr.flushTransaction();
      disconnectVNFBody.getHeader().setId(bi.getId());
      bi = biMgr.processInteraction(disconnectVNFBody);
      biMgr.flushTransaction();

      // remove vnf, vnfservice from config
      removeVnfFromNSConfig(serviceConfig, parentBI, vnfSer);

    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from processVNFRemoveFromNS");
    }

  }

  /**
   * @param serviceConfig
   * @param parentBI
   * @param vnfSer
   * @throws ValidationException
   */
  @SuppressWarnings("deprecation")
  private static void removeVnfFromNSConfig(InventoryConfigurationVersion serviceConfig,
    BusinessInteraction parentBI, Service vnfSer) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering removeVnfFromNSConfig");
    }
    // The current interaction is saved so it can be restored after the work is done inside the
    // parent's context.
    BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
    BusinessInteraction currBI =
      (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();

    try {
      // Switching to the parent interaction makes the configuration changes count as part of the
      // network service's own interaction.
      biMgr.switchContext(parentBI, null);

      ServiceConfigurationItem vnfsItem =
        ConfigUtils.getConfigItem((ServiceConfigurationVersion) serviceConfig, "vnfs");
      // Finds the child of "vnfs" that is assigned this VNF service; when none exists nothing is
      // changed.
      ServiceConfigurationItem vnfSerItem = ConfigUtils.getAssignedItem(vnfsItem, vnfSer);

      if (!Utils.checkNull(vnfSerItem)) {
        List<ServiceConfigurationItem> vnfSerItems = new ArrayList<ServiceConfigurationItem>();
        vnfSerItems.add(vnfSerItem);

        ServiceConfigurationManager configMgr =
          PersistenceHelper.makeServiceConfigurationManager();
        // The VNF service item is unallocated first, then its parent "vnf" item (the one
        // allocateVNFToNSConfig made reference the device) is dereferenced.
        configMgr.unallocateInventoryConfigurationItems(vnfSerItems);

        List<ServiceConfigurationItem> derefereceVNFItems =
          new ArrayList<ServiceConfigurationItem>();
        ServiceConfigurationItem vnfItem = (ServiceConfigurationItem) vnfSerItem
          .getParentConfigItem();
        derefereceVNFItems.add(vnfItem);

        configMgr.dereferenceInventoryConfigurationItems(derefereceVNFItems);
      }


    }
    finally {
      // The flush and restore run even on failure, so the caller always gets its original
      // interaction context back.
      biMgr.flushTransaction();
      biMgr.switchContext(currBI, null);
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting removeVnfFromNSConfig");
    }
  }

  /**
   * @param configVersion
   * @throws ValidationException
   */
  public static void processNSCancel(InventoryConfigurationVersion configVersion)
    throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("", "Entering to processCancel");
    }

    // Acts only on service configurations; null or other configuration versions fall through to
    // the exit log.
    if (!Utils.checkNull(configVersion) && configVersion instanceof ServiceConfigurationVersion) {

      ServiceConfigurationVersion serviceConfig = (ServiceConfigurationVersion) configVersion;
      Service service = (Service) serviceConfig.getConfigurable();
      // The VIM comes from the service's "vimId" characteristic, and its system picks the
      // NFVIManager that does the deletes.
      String vimId = NSOUtils.getCharValue(service, "vimId");
      CustomObject vimObj = NSOUtils.getCustomObjectById(vimId, "VIM");
      NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);
      NFVIManager nfviManager = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());

      ServiceConfigurationItem ntwrksItem =
        ConfigUtils.getConfigItem(serviceConfig, "virtualLinks");
      List<ServiceConfigurationItem> ntwrkItems = ntwrksItem.getChildConfigItems();

      if (!Utils.isEmpty(ntwrkItems)) {
        for (ServiceConfigurationItem ntwrkItm : ntwrkItems) {
          // Boolean.valueOf is true only for "true" in any letter case, so a missing
          // characteristic counts as false and that network is processed.
          Boolean rfrd =
            Boolean.valueOf(NSOUtils.getCharValue(ntwrkItm, "isReferedByNSO"));

          if (!rfrd) {
            // Only subnets still in pending reference state are considered for deletion.
            Collection<IPSubnet> ipSubnets =
              ConfigUtils.getReferedEntities(ntwrkItm, IPSubnet.class,
                ConfigurationReferenceState.PENDING_REFERENCE, false);

            if (!Utils.isEmpty(ipSubnets)) {
              for (IPSubnet ipSubnet : ipSubnets) {

                String netId = NSOUtils.getCharValue(ipSubnet, "extNetId");
                if (!Utils.isEmpty(netId)) {

                  // Deletion is requested by external network id with cascade set, so the VIM also
                  // removes what depends on that network.
                  Map<String, Object> request = new HashMap<String, Object>();
                  request.put("id", netId);
                  request.put("cascade", true);

                  try {
                    if (log.isInfoEnabled()) {
                      log.info("", false, "Going to delete Network : " + netId);
                    }
                    nfviManager.deleteNetwork(vimInfo, request);
                    // After a delete succeeds, the subnet's external ids and its domain's external
                    // id are cleared to empty strings; if the delete throws, the stack trace is
                    // printed, the values stay, and the loop moves on.
                    NSOUtils.setValue(ipSubnet, "externalID", "");
                    NSOUtils.setValue(ipSubnet, "extNetId", "");
                    NSOUtils.setValue(ipSubnet.getIpAddressDomain(), "externalID", "");

                  }
                  catch (Exception e) {
                    e.printStackTrace();
                  }


                }
              }
            }
          }
        }
      }
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from processCancel");
    }
  }

  /**
   * @param nsService
   * @return
   * @throws ValidationException
   */
  public static boolean isNetServiceSGEnabled(Service nsService) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to isNetServiceSGEnabled");
    }

    boolean resp = false;

    if (!Utils.checkNull(nsService)) {

      // A stored server group name answers true at once, without reading any descriptor.
      String sgName = NSOUtils.getCharValue(nsService, "serverGroup");

      if (!Utils.isEmpty(sgName)) {
        return true;
      }

      String nsFlavor = NSOUtils.getCharValue(nsService, "flavorName");
      if (!Utils.isEmpty(nsFlavor)) {

        // Looks up network service descriptors by the specification name; only the first one is
        // used.
        List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) NSOHelper.getDescriptorManager()
          .findNSDescriptors(nsService.getSpecification().getName());

        NSDMetadata nsMetadata = null;

        if (!Utils.isEmpty(nsMetadatas)) {
          nsMetadata = nsMetadatas.get(0);
        }

        // With no descriptor, nsMetadata stays null and isNSFlavorSGEnabled returns false; with no
        // flavor, the result is false.
        resp = isNSFlavorSGEnabled(nsFlavor, nsMetadata);
      }

    }


    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from isNetServiceSGEnabled");
    }

    return resp;
  }


  /**
   * @param nsFlavor
   * @param nsMetadata
   * @return
   */
  public static boolean isNSFlavorSGEnabled(String nsFlavor, NSDMetadata nsMetadata) {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering to isNSFlavorSGEnabled");
    }

    boolean resp = false;

    // True only when the named deployment flavor has an affinity whose type is exactly
    // "SERVERGROUP"; a null descriptor, empty flavor, unknown flavor or no affinities all give
    // false.
    if (!Utils.checkNull(nsMetadata) && !Utils.isEmpty(nsFlavor)) {

      ServiceDeploymentFlavorMetadata serviceDeploymentFlavorMetadata =
        nsMetadata.getServiceDeploymentFlavor(nsFlavor);

      if (!Utils.checkNull(serviceDeploymentFlavorMetadata)) {
        List<AffinityMetadata> affinities =
          serviceDeploymentFlavorMetadata.getAffinities();

        if (!Utils.isEmpty(affinities)) {
          for (AffinityMetadata serAffinity : affinities) {
            if (serAffinity.getType().equals("SERVERGROUP")) {
              resp = true;
              break;
            }
          }
        }
      }

    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting from isNSFlavorSGEnabled");
    }

    return resp;
  }

  /**
   * Gets the name of BI which will be executed on instantiate of network service.
   * 
   * @param nsInfo
   * @return
   */
  public static String getInstantiateBIName(NetworkServiceInfo nsInfo) {
    // For a request named "ns1" this gives "ns1_instantiateBI".
    return nsInfo.getName() + "_instantiateBI";
  }

  /**
   * Gets the description of BI which will be executed on instantiate of network service.
   * 
   * @param nsInfo
   * @return
   */
  public static String getInstantiateBIDescription(NetworkServiceInfo nsInfo) {
    // The description is the same text for every request.
    return "BI for instantiating Network Service";
  }

  /**
   * Gets the name of BI which will for scaling in VNF.
   * 
   * @param nsId
   * @param vnfId
   * @return
   */
  public static String getScaleBIName(String nsId, String vnfId) {
    // The name is built from the stored service's name alone, so service "ns1" gives "ns1_scaleBI"
    // for any VNF.
    Service nsSer = (Service) EntityUtils.findEntityById(Service.class, nsId);
    String biName = nsSer.getName() + "_scaleBI";
    return biName;
  }

  /**
   * Gets the description of BI which will be executed for scaling in VNF.
   * 
   * @param nsId
   * @param vnfId
   * @return
   */
  public static String getScaleBIDesciption(String nsId, String vnfId) {

    // Unlike the name, the description uses the raw ids, so vnfId "v2" in nsId "n1" gives "BI for
    // scaling VNF v2 in Network Service n1".
    return "BI for scaling VNF " + vnfId + " in Network Service " + nsId;

  }

  /**
   * Gets the name of BI which will for terminating network service.
   * 
   * @param nsId
   * @return
   */
  public static String getTerminateBIName(String nsId) {
    // For a service named "ns1" this gives "ns1_terminateBI".
    Service nsSer = (Service) EntityUtils.findEntityById(Service.class, nsId);
    String biName = nsSer.getName() + "_terminateBI";
    return biName;
  }

  /**
   * Gets the description of BI which will be executed for terminating network service.
   * 
   * @param nsId
   * @return
   */
  public static String getTerminateBIDescription(String nsId) {
    // The description embeds the raw id, not the service name.
    return "BI to terminating Network Service " + nsId;
  }

  /**
   * Gets the name of BI which will for updating network service.
   * 
   * @param nsId
   * @return
   */
  public static String getUpdateBIName(String nsId) {
    // For a service named "ns1" this gives "ns1_updateBI".
    Service nsSer = (Service) EntityUtils.findEntityById(Service.class, nsId);
    String biName = nsSer.getName() + "_updateBI";
    return biName;
  }

  /**
   * Gets the description of BI which will be executed for updating network service.
   * 
   * @param nsId
   * @return
   */
  public static String getUpdateBIDescription(String nsId) {
    // The description embeds the raw id, not the service name.
    return "BI for adding/deleting VNFs to Network Service " + nsId;
  }

  /**
   * NetworkServiceHelper.reOrderBIsForInstantiate returns the child BIs in their given order.
   * 
   * @param childBIs
   * @return
   */
  public static Set<BusinessInteraction> reOrderBIsForInstantiate(
    Set<BusinessInteraction> childBIs) {

    // Returns the same set object, so instantiate interactions keep whatever order the set already
    // has.
    return childBIs;
  }

  /**
   * NetworkServiceHelper.isNetworkService determines if given service is network service.
   * 
   * @param service
   * @return
   */
  public static boolean isNetworkService(Service service) {

    // A service counts as a network service when any tag on its specification is named exactly
    // "NetworkService".
    if (log.isDebugEnabled()) {
      log.debug("", "Entering isNetworkService for service : " + service.getId());
    }

    boolean resp = false;
    List<TagSpecificationRel> tagRels = service.getSpecification().getTags();

    if (!Utils.isEmpty(tagRels)) {
      for (TagSpecificationRel tagRel : tagRels) {

        if ("NetworkService".equals(tagRel.getTag().getName())) {
          resp = true;
          break;
        }
      }
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting isNetworkService with value : " + resp);
    }

    return resp;
  }


  public static List<String> getDefaultNSParameterList() {
    // A new list is built on each call, so a caller can change it without affecting other callers.
    List<String> defaultParamList = new ArrayList<String>();
    defaultParamList.add("dataCenterName");
    defaultParamList.add("flavorName");
    defaultParamList.add("vimId");
    defaultParamList.add("serverGroup");
    return defaultParamList;
  }

  /**
   * @param serviceConfig
   * @param nsMetadata
   * @param params
   * @throws ValidationException
   */
  public void processNFVINetworkCreation(ServiceConfigurationVersion serviceConfig,
    NSDMetadata nsMetadata, Map<String, Object> params) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering processNFVINetworkCreation");
    }

    // Parameter values are cast to String; "isReferedByNSO" becomes false unless it reads "true".
    String vimId = (String) params.get("vimId");
    String subnetID = (String) params.get("subnetID");
    Boolean isNetReferred = Boolean.valueOf((String) params.get("isReferedByNSO"));


    if (Utils.isEmpty(vimId)) {
      NSOUtils.logValidationException(log, false, "nso.vim.nameNotFound", vimId);
    }

    // The VIM custom object is looked up by id under type "VIM" and turned into the VIM info the
    // NFVI manager expects.
    CustomObject vimObj = NSOUtils.getCustomObjectById(vimId, "VIM");
    if (Utils.checkNull(vimObj)) {
      NSOUtils.logValidationException(log, false, "nso.vim.notExists", vimId);
    }

    NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);

    // Networks are created only for links this code owns (not referenced) that have a subnet id;
    // otherwise the method returns without VIM calls.
    if (!isNetReferred && (!Utils.isEmpty(subnetID))) {
      IPSubnet ipSubnet = IPResourcesHelper.getSubnet(subnetID);
      // The network name is derived from the subnet's network address domain name and must match
      // one computed in getVLDMetadata.
      String nadName = ipSubnet.getIpAddressDomain().getName();

      String networkName = NSOUtils.decodeForMultiVIM(NetworkAddressDomainSpec.class,
        "NsoDomain", nadName);
      VLDMetadata vldMetadata = getVLDMetadata(serviceConfig, nsMetadata, networkName, vimId);
      // The steps run in a fixed order: create the network, store its id on the domain, create the
      // subnet inside it, then store both ids on the subnet and its addresses.
      NFVINetworkInfo nwCreateInfo =
        createNFVINetwork(serviceConfig, vimInfo, vldMetadata, networkName, params);

      updateNwInfoToNAD(ipSubnet.getIpAddressDomain(), nwCreateInfo);

      NFVISubnetInfo createSubnet =
        createNFVISubnet(serviceConfig, vimInfo, vldMetadata, ipSubnet, nwCreateInfo, params);

      updateSubnetInfo(ipSubnet, createSubnet, nwCreateInfo);
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting processNFVINetworkCreation");
    }
  }

  /**
   * @param serviceConfig
   * @param vimInfo
   * @param nsMetadata
   * @param networkName
   * @param params
   * @return
   * @throws ValidationException
   */
  public NFVINetworkInfo createNFVINetwork(ServiceConfigurationVersion serviceConfig,
    NFVIVimInfo vimInfo, VLDMetadata nsMetadata, String networkName, Map<String, Object> params)
      throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering createNFVINetwork for network : " + networkName);
    }

    String isSecurityEnabled = (String) params.get("isSecurityEnabled");
    Map<String, String> nwCreateReq = new HashMap<String, String>();
    // The request carries the network name and the "isSecurityEnabled" value as
    // port_security_enabled; a missing value is sent as null.
    nwCreateReq.put("networkName", networkName);

    nwCreateReq.put("port_security_enabled", isSecurityEnabled);

    NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
    NFVINetworkInfo nwCreateInfo = null;
    try {
      // Any exception from the VIM is wrapped and handed to log.validationException; if
      // createNetwork threw, the method returns null.
      nwCreateInfo = resourceMgr.createNetwork(vimInfo, nwCreateReq);

      if (log.isInfoEnabled()) {
        log.info("", false,
          "Network with id [" + nwCreateInfo.getId()
            + "] created successfully in Data Center.");
      }
    }
    catch (Exception e) {

      log.validationException("", new ValidationException(e));
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting createNFVINetwork");
    }

    return nwCreateInfo;

  }

  /**
   * @param networkAddressDomain
   * @param netInfo
   * @throws ValidationException
   */
  private void updateNwInfoToNAD(NetworkAddressDomain networkAddressDomain, NFVINetworkInfo netInfo)
    throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering updateNwInfoToNAD");
    }

    BusinessInteractionManager biManager = PersistenceHelper.makeBusinessInteractionManager();
    BusinessInteraction bi = null;
    // Saves the current interaction so it can be restored once the domain is updated outside any
    // interaction.
    BusinessInteraction previousBI =
      (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();

    try {
      // Pending work is flushed before switching to the null context so it stays with the earlier
      // interaction.
      biManager.flushTransaction();
      biManager.switchContext(bi, null);

      NetworkAddressDomainManager nadMgr =
        PersistenceHelper.makeNetworkAddressDomainManager();

      String netExtID = netInfo.getId();

      // The domain gets the VIM network id as "externalID" and the VLAN id reported by the VIM as
      // "vlanId".
      NSOUtils.setValue(networkAddressDomain, "externalID", netExtID);
      NSOUtils.setValue(networkAddressDomain, "vlanId", netInfo.getVlanID());

      Collection<NetworkAddressDomain> netDomains = new ArrayList<NetworkAddressDomain>();
      netDomains.add(networkAddressDomain);
      netDomains = nadMgr.updateNetworkAddressDomains(netDomains);

      NSOUtils.reportFeedbackErrors(log);
    }
    finally {
      // Flush and context restore run even when the update fails.
      biManager.flushTransaction();
      biManager.switchContext(previousBI, null);
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting updateNwInfoToNAD");
    }
  }

  /**
   * @param ipSubnet
   * @param nsMetadata
   * @param netInfo
   * @return
   */
  private NFVISubnetInfo createNFVISubnet(ServiceConfigurationVersion serviceConfig,
    NFVIVimInfo vimInfo, VLDMetadata nsMetadata, IPSubnet ipSubnet, NFVINetworkInfo netInfo,
    Map<String, Object> params) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering createNFVISubnet");
    }

    Map<String, String> subNetCreateReq = new HashMap<String, String>();

    String startIP = ipSubnet.getAddressRange().getLowerValue();
    int prefix = ipSubnet.getPrefixLength();

    String cidr = startIP + "/" + prefix;

    subNetCreateReq.put("networkId", netInfo.getId());
    // The subnet is named after the network just created and attached to it by the network's id.
    subNetCreateReq.put("subnetName", netInfo.getName());
    subNetCreateReq.put("cidr", cidr);

    String isDhcpEnabled = (String) params.get("isDhcpEnabled");
    // The "isDhcpEnabled" parameter string is sent as enableDHCP; a missing value is sent as null.
    subNetCreateReq.put("enableDHCP", isDhcpEnabled);
    NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
    NFVISubnetInfo createSubnet = null;
    try {
      // Exceptions are wrapped and passed to log.validationException, and the result stays null if
      // createSubnet threw.
      createSubnet = resourceMgr.createSubnet(vimInfo, subNetCreateReq);
    }
    catch (Exception e) {
      log.validationException("", new ValidationException(e));
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting createNFVISubnet");
    }

    return createSubnet;
  }

  /**
   * @param ipSubnet
   * @param subnetInfo
   * @param netInfo
   * @throws ValidationException
   */
  private void updateSubnetInfo(IPSubnet ipSubnet, NFVISubnetInfo subnetInfo,
    NFVINetworkInfo netInfo) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("", "Entering updateSubnetInfo");
    }

    BusinessInteractionManager biManager =
      PersistenceHelper.makeBusinessInteractionManager();
    BusinessInteraction bi = null;
    BusinessInteraction previousBI =
      (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
    try {
      biManager.flushTransaction();
      // Like updateNwInfoToNAD, the writes happen under a null interaction context between two
      // flushes, and the previous context is restored in finally.
      biManager.switchContext(bi, null);

      // The subnet keeps the VIM subnet id as "externalID" and the network id as "extNetId";
      // processNSCancel and processNFVINetworkDeletion later read "extNetId".
      NSOUtils.setValue(ipSubnet, "externalID", subnetInfo.getId());
      NSOUtils.setValue(ipSubnet, "extNetId", netInfo.getId());
      Collection<IPSubnet> ipSubnets = new ArrayList<IPSubnet>();
      ipSubnets.add(ipSubnet);
      // Addresses are found by domain name and prefix length, and each one returned gets both
      // external ids.
      Collection<IPv4Address> ips =
        IPResourcesHelper.findIPv4Addresses(ipSubnet.getIpAddressDomain().getName(),
          ipSubnet.getPrefixLength());
      if (!Utils.isEmpty(ips)) {
        for (IPv4Address ip : ips) {
          NSOUtils.setValue(ip, "extNetId", netInfo.getId());
          NSOUtils.setValue(ip, "extSubnetId", subnetInfo.getId());
        }
      }

      NSOUtils.reportFeedbackErrors(log);
    }

    finally {
      biManager.flushTransaction();
      biManager.switchContext(previousBI, null);
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting updateSubnetInfo");
    }
  }

  /**
   * @param serConfig
   * @param nsMetadata
   * @param networkName
   * @return
   * @throws ValidationException
   */
  public VLDMetadata getVLDMetadata(ServiceConfigurationVersion serConfig,
    NSDMetadata nsMetadata, String networkName, String vimId) throws ValidationException {


    if (log.isDebugEnabled()) {
      log.debug("", "Entering getVLDMetadata for network : " + networkName);
    }

    VLDMetadata vldMetadata = null;
    // For each virtual link descriptor the expected domain name is rebuilt; a referenced link is
    // keyed by VIM id, descriptor name and link name, any other link by service id and link name.
    List<VLDMetadata> descriptors = nsMetadata.getVirtualLinkDescriptors();
    for (VLDMetadata desc : descriptors) {
      String nwName = null;

      if (desc.isReferenced()) {
        nwName =
          NSOUtils.getNetworkAddressDomainName(vimId, nsMetadata.getName(), desc.getName());
      }
      else {
        nwName =
          NSOUtils.getNetworkAddressDomainName(serConfig.getService().getId(), desc.getName());
      }

      // The first descriptor whose rebuilt name equals networkName is returned; null means no
      // descriptor matched.
      if (networkName.equals(nwName)) {
        vldMetadata = desc;
        break;
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("", "Exiting getVLDMetadata");
    }

    return vldMetadata;
  }

  /**
   * @param serConfig
   * @param params
   * @throws ValidationException
   */
  public void processNFVINetworkDeletion(ServiceConfigurationVersion serConfig,
    Map<String, Object> params) throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("", "Entering processNFVINetworkDeletion");
    }
    // The VIM is checked and resolved the same way as in processNFVINetworkCreation.
    String vimId = (String) params.get("vimId");
    if (Utils.isEmpty(vimId)) {
      NSOUtils.logValidationException(log, false, "nso.vim.nameNotFound", vimId);
    }

    CustomObject vimObj = NSOUtils.getCustomObjectById(vimId, "VIM");
    if (Utils.checkNull(vimObj)) {
      NSOUtils.logValidationException(log, false, "nso.vim.notExists", vimId);
    }

    NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);
    NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
    Boolean isNetReferred = Boolean.valueOf((String) params.get("isReferedByNSO"));
    String subnetId = (String) params.get("subnetID");

    // Only networks not referenced by this code are deleted; a referenced network is left in the
    // VIM.
    if (!isNetReferred) {
      String nwName = null;

      IPSubnet ipsubNet = null;
      String osNetworkId = null;

      if (!Utils.isEmpty(subnetId)) {
        // Splits on dashes and takes the second part, so "a-b-c" gives "b".
        String[] s = subnetId.split("-");
        nwName = s[1].trim();

        ipsubNet = IPResourcesHelper.getIPSubnet(subnetId);

        Map<String, IPSubnetCharacteristic> ipsubNetCharMap =
          ipsubNet.getCharacteristicMap();

        // The VIM network id comes from the subnet's "extNetId", which updateSubnetInfo wrote;
        // with no subnet id or no such characteristic, osNetworkId stays null.
        IPSubnetCharacteristic externalIdChar = ipsubNetCharMap.get("extNetId");
        if (externalIdChar != null) {
          osNetworkId = externalIdChar.getValue();
        }
      }

      Map nwDelReq = new HashMap();
      try {
        nwDelReq.put("id", osNetworkId);
        nwDelReq.put("cascade", true);
        // A delete failure only prints a stack trace, so the method still returns normally.
        resourceMgr.deleteNetwork(vimInfo, nwDelReq);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("", "Exiting processNFVINetworkDeletion");
    }
  }

  /**
   * @param nsSer
   * @param nsMetadata
   * @throws ValidationException
   */
  @SuppressWarnings("unchecked")
  public void processNFVIServerGroups(Service nsSer, NSDMetadata nsMetadata)
    throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("", "Entering to processNFVIServerGroups");
    }

    // Server groups are handled only while the service is pending (creation) or pending disconnect
    // (deletion); any other admin state does nothing.
    if (ServiceStatus.PENDING.equals(nsSer.getAdminState())
      || ServiceStatus.PENDING_DISCONNECT.equals(nsSer.getAdminState())) {

      String vimId = NSOUtils.getCharValue(nsSer, "vimId");
      CustomObject vim = NSOUtils.getCustomObjectById(vimId, "VIM");
      NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
      NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());

      if (ServiceStatus.PENDING.equals(nsSer.getAdminState())) {
        String nsFlavor = NSOUtils.getCharValue(nsSer, "flavorName");
        Boolean nsFlavorSGEnabled = isNSFlavorSGEnabled(nsFlavor, nsMetadata);
        String sgName = NSOUtils.getCharValue(nsSer, "serverGroup");

        // A group is created only when none is stored yet and the flavor asks for one, so
        // repeating the call does not create a second group.
        if (Utils.isEmpty(sgName) && (nsFlavorSGEnabled)) {

          Map<String, String> sgCreateReq = new HashMap<String, String>();
          // The group is named from the service id with affinity policy, so service id "123" gives
          // "123_ServerGroup".
          sgCreateReq.put("sgName", nsSer.getId() + "_ServerGroup");
          sgCreateReq.put("policy", "affinity");

          try {
            Map sgInfo = (Map) resourceMgr.createServerGroup(vimInfo, sgCreateReq);
            // The VIM response is read as a map whose "server_group" entry holds the new group's
            // "id"; that id is stored as the "serverGroup" characteristic and flushed.
            Map serGroupInfo = (Map) sgInfo.get("server_group");
            String sgID = (String) serGroupInfo.get("id");
            EntityUtils.setValue(nsSer, "serverGroup", sgID);
            PersistenceHelper.makeServiceManager().flushTransaction();
          }
          catch (Exception e) {
            e.printStackTrace();
            log.validationException("", new ValidationException(e));
          }
        }

      }
      else if (ServiceStatus.PENDING_DISCONNECT.equals(nsSer.getAdminState())) {
        // Deletion uses the stored group id; if deleteServerGroup throws, only a stack trace is
        // printed and the characteristic is kept.
        String serverGroupID = NSOUtils.getCharValue(nsSer, "serverGroup");
        if (!Utils.isEmpty(serverGroupID)) {
          try {
            if (log.isInfoEnabled()) {
              log.info("", false, "Going to delete server group. " + serverGroupID);
            }
            resourceMgr.deleteServerGroup(vimInfo, serverGroupID);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }

      }
    }

    if (log.isDebugEnabled()) {
      log.debug("", "Exiting processNFVIServerGroups");
    }

  }



}
