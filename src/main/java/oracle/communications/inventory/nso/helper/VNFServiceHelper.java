/*
 * Builds the business-interaction requests that instantiate, configure, upgrade, replace and
 * terminate virtual network functions, and does the inventory and VIM work those requests lead to.
 * The request builders turn VirtualNetworkFunctionInfo or upgrade data into
 * BusinessInteractionType headers and bodies. The allocation, creation and cleanup methods walk a
 * VNF service configuration tree of vnf, ConnectionPoint, network and port items to attach logical
 * devices, interfaces, subnets and IPv4 addresses. Several methods save the current business
 * interaction, switch to another with switchContext and restore the saved one in a finally block.
 * VIM calls go through NFVIManager, SBSytemManager or VNFMonitoringManager, chosen by VIM system
 * or descriptor name, and instantiation and termination are handed to threads that carry a
 * callback URL.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.characteristic.CharacteristicManager;
import oracle.communications.inventory.api.common.EntityIdGenerator;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.consumer.AssignmentManager;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectCharacteristic;
import oracle.communications.inventory.api.entity.CustomObjectConfigurationReference;
import oracle.communications.inventory.api.entity.CustomObjectCustomObjectRel;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceAssignment;
import oracle.communications.inventory.api.entity.LogicalDeviceCharacteristic;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.NetworkAddressDomainSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceAssignment;
import oracle.communications.inventory.api.entity.ServiceCharacteristic;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.SpecificationRel;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.ip.IPv4AddressManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.api.vnf.VNFInstantiator;
import oracle.communications.inventory.nso.api.vnf.VNFServiceManager;
import oracle.communications.inventory.nso.api.vnf.VNFTerminator;
import oracle.communications.inventory.nso.common.DetailsLevelChecker;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.jaxb.metadata.AssuranceParameterMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ConnectionPointMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ConstituentVNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.DeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ExtensionMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.PortSecurityMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.SecurityGroupMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.ServiceDeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VLDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFVersionMetadata;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.VNFMonitoringManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISecurityGroupInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.ConfigurationInfo;
import oracle.communications.inventory.nso.request.ConfigurationItemInfo;
import oracle.communications.inventory.nso.request.VNFCapabilityInfo;
import oracle.communications.inventory.nso.request.VNFUpgradeInfo;
import oracle.communications.inventory.nso.response.DeploymentFlavorRespInfo;
import oracle.communications.inventory.nso.response.VNFRespInfo;
import oracle.communications.inventory.nso.ro.ResourceOrchestrator;
import oracle.communications.inventory.nso.ro.ResourceRequirement;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemActionEnum;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ConfigurationItemType;
import oracle.communications.inventory.xmlbeans.ConfigurationType;
import oracle.communications.inventory.xmlbeans.EntityAssignmentType;
import oracle.communications.inventory.xmlbeans.EntityReferenceType;
import oracle.communications.inventory.xmlbeans.LogicalDeviceType;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.inventory.xmlbeans.PropertyType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.Persistent;

import org.apache.xmlbeans.XmlString;

/**
 * Mostly static helpers, plus a few instance methods (getVNFDetails, isVNFItem,
 * processVNFInstantiation, processVNFTermination and their private port helpers). The class
 * declares no instance fields of its own, so callers such as getVNFDetailsFromBI simply create a
 * fresh instance to reach those methods.
 */
public class VNFServiceHelper extends BaseNSOManager {

    private static final Log log = LogFactory
	    .getLog(VNFServiceHelper.class);

    /**
     * Builds the business interaction type for the VNF that'll be instantiated
     *
     * @param vnfInfo The VNF instantiation request details
     * @return The business interaction type definition to be used for creating the
     * interaction
     * @throws ValidationException In case of any validation issues
     */
    public static BusinessInteractionType buildBITypeForVNFInstantiate
	    (VirtualNetworkFunctionInfo vnfInfo) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to VNFServiceHelper.buildBITypeForVNFInstantiate");
	}
	// The header gets the name from getInstantiateBIName (request name plus _instantiateBI, so fw1
	// gives fw1_instantiateBI), a fixed description and the VNF Request spec. The body comes from
	// buildBIBodyTypeForVNFInstantiate, which does its own descriptor and service spec lookups.
	BusinessInteractionType biType = BusinessInteractionType.Factory
		.newInstance();

	String biName = getInstantiateBIName(vnfInfo);
	String biDesc = getInstantiateBIDescription(vnfInfo);
	String biSpecName = getVNFBISpecName();

	// RsdodUtils.getCreateBIHeader builds the header from name, description and spec name alone;
	// the configure and terminate builders below use the same helper.
	BusinessInteractionHeaderType biHeader = RsdodUtils
		.getCreateBIHeader(biName, biDesc, biSpecName);
	biType.setHeader(biHeader);

	BusinessInteractionBodyType biBody = buildBIBodyTypeForVNFInstantiate(vnfInfo);
	biType.setBody(biBody);

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from VNFServiceHelper.buildBITypeForVNFInstantiate");
	}

	return biType;
    }

    /**
     * Returns the spec name of the business interactions created for VNF operations
     *
     * @return VNF BI spec name
     * @throws ValidationException In case of errors.
     */
    public static String getVNFBISpecName() throws ValidationException {
	// Every VNF interaction built here uses this spec. makeDisconnectVNFSerBIType repeats the same
	// literal instead of calling this method, so a rename must touch both.
	return "VNF Request";
    }

    /**
     * Builds the business interaction body type for the VNF instantiation
     *
     * @param vnfInfo The VNF instantiation request details
     * @return The business interaction body type definition to be used for creating the
     * interaction
     * @throws ValidationException In case of any validation issues.
     */
    public static BusinessInteractionBodyType buildBIBodyTypeForVNFInstantiate
    (VirtualNetworkFunctionInfo vnfInfo) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to VNFServiceHelper.buildBIBodyTypeForVNFInstantiate");
	}
	BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory
		.newInstance();
	Collection<BusinessInteractionItemType> vnfBiItemTypeList = new ArrayList<BusinessInteractionItemType>();
	// The descriptor name in the request doubles as the name of a logical device specification.
	// The service specification for the new VNF service is derived from that device spec through
	// NSOUtils.getServiceSpec, and a missing spec at either step is reported with its own message
	// key.
	LogicalDeviceSpecification vnfdSpec = (LogicalDeviceSpecification) EntityUtils
		.getSpecification(LogicalDeviceSpecification.class,
			vnfInfo.getDescriptorName());
	if (null == vnfdSpec) {
	    NSOUtils.logValidationException(log, false, "nso.vnfd.notFound",
		    vnfInfo.getDescriptorName());
	}
	ServiceSpecification serviceSpec = NSOUtils.getServiceSpec(vnfdSpec);
	if (null == serviceSpec) {
	    NSOUtils.logValidationException(log, false,
		    "nso.service.specNotFound");
	}
	// The new service name joins the VNF name and the descriptor name with no separator, so fw1
	// and vFW give fw1vFW_Service. It is sent with the create action, and
	// RsdodUtils.buildBIItemTypeListForVNF turns it and the request into the item list.
	String vnfServiceName = getVNFServiceName(vnfInfo);
	ServiceType serviceType = RsdodUtils.getServiceType(null,
		vnfServiceName, serviceSpec.getName(), "create");
	vnfBiItemTypeList = RsdodUtils.buildBIItemTypeListForVNF(serviceType,
		vnfInfo);
	biBody.setItemArray(vnfBiItemTypeList
		.toArray(new BusinessInteractionItemType[0]));
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from VNFServiceHelper.buildBIBodyTypeForVNFInstantiate");
	}
	return biBody;
    }


    /**
     * Builds the business interaction type for the VNF that'll be configured
     *
     * @param vnfInfo The VNF configuration request details
     * @return The business interaction type definition to be used for creating the
     * interaction
     * @throws ValidationException In case of any validation issues
     */
    public static BusinessInteractionType buildBITypeForConfigureVNF(VirtualNetworkFunctionInfo vnfInfo) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to VNFServiceHelper.buildBITypeForConfigureVNF");
	}
	// The VNF service is looked up by id and name here for the BI name, and
	// buildBIBodyTypeForConfigureVNF repeats the same lookup instead of receiving the result.
	BusinessInteractionType biType = BusinessInteractionType.Factory
		.newInstance();
	Service vnfService = NSOUtils.findVNFService(vnfInfo.getServiceId(), vnfInfo.getServiceName());
	if (null == vnfService) {
	    NSOUtils.logValidationException(log, false,
		    "nso.vnfservice.notFoundByIdName", vnfInfo.getServiceId(), vnfInfo.getServiceName());
	}
	// getConfigureBIName puts _configureBI after the name of the VNF assigned to the service, or
	// after the service id when no VNF is found.
	String biName = getConfigureBIName(vnfService);
	String biDesc = getConfigureBIDescription(vnfService);
	String biSpecName = getVNFBISpecName();

	BusinessInteractionHeaderType biHeader = RsdodUtils
		.getCreateBIHeader(biName, biDesc, biSpecName);
	biType.setHeader(biHeader);

	BusinessInteractionBodyType biBody = buildBIBodyTypeForConfigureVNF(vnfInfo);
	biType.setBody(biBody);

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from VNFServiceHelper.buildBITypeForConfigureVNF");
	}
	return biType;
    }

    /**
     * Builds the business interaction body type for configuring existing VNF
     *
     * @param vnfInfo The VNF configuration request details
     * @return The business interaction body type definition to be used for creating the
     * interaction
     * @throws ValidationException In case of any validation issues.
     */
    public static BusinessInteractionBodyType buildBIBodyTypeForConfigureVNF(VirtualNetworkFunctionInfo vnfInfo) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to VNFServiceHelper.buildBIBodyTypeForConfigureVNF");
	}
	BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory
		.newInstance();
	Collection<BusinessInteractionItemType> vnfBiItemTypeList = new ArrayList<BusinessInteractionItemType>();

	Service vnfService = NSOUtils.findVNFService(vnfInfo.getServiceId(), vnfInfo.getServiceName());

	if (null == vnfService) {
	    NSOUtils.logValidationException(log, false,
		    "nso.vnfservice.notFoundByIdName", vnfInfo.getServiceId(), vnfInfo.getServiceName());
	}

	// getVNF reads the vnf item of the service's first configuration after sorting. The device's
	// id and name go into a LogicalDeviceType that every capability item below references.
	LogicalDevice vnf = getVNF(vnfService);
	if (null == vnf) {
	    NSOUtils.logValidationException(log, false, "nso.vnfservice.vnfAssgnmtNotFound", vnfService.getDisplayInfo());
	}
	LogicalDeviceType ldType = LogicalDeviceType.Factory.newInstance();
	ldType.setId(vnf.getId());
	ldType.setName(vnf.getName());

	// The VNF service itself is always sent as a change. Without capabilities in the request it
	// carries no configuration, only the itemAction parameter added at the end.
	ServiceType vnfServiceType = RsdodUtils.getServiceType(vnfService.getId(),
		vnfService.getName(), vnfService.getSpecification().getName(), "change");

	VNFCapabilityInfo[] capabilities = vnfInfo.getCapabilities();
	// Capability handling finds or creates the capability service, hangs it off the VNF service's
	// vnf/capabilities item, and describes each requested capability in the capability service's
	// own configuration.
	if (!Utils.isEmpty(capabilities)) {
	    // 1) get the capability service associated to the VNF service
	    Service capabilityService = null;
	    List<ServiceConfigurationVersion> vnfServiceConfigurations = vnfService.getConfigurations();
	    if (!Utils.isEmpty(vnfServiceConfigurations)) {
		// Only the active configuration is searched. The first assigned service whose admin state
		// is PENDING or IN_SERVICE is taken as the existing capability service, and the loop stops
		// there.
		ServiceConfigurationVersion vnfServiceConfig = (ServiceConfigurationVersion) NSOUtils.getActiveConfiguration(vnfService);
		Collection<Service> assignedServList = NSOUtils.getAssignedServices(vnfServiceConfig);
		for (Service s : assignedServList) {
		    if (null != s) {
			ServiceStatus status = s.getAdminState();
			if (status.equals(ServiceStatus.PENDING) || status.equals(ServiceStatus.IN_SERVICE)) {
			    capabilityService = s;
			    break;
			}
		    }
		}
	    }
	    // 2) build the vnf service item
	    ConfigurationType vnfServiceConfigType = vnfServiceType.addNewConfiguration();
	    // The VNF service configuration gets a vnf item with a capabilities child. That child
	    // later receives an entity assignment of the capability service type.
	    ConfigurationItemType vnfItemType = vnfServiceConfigType.addNewConfigurationItem();
	    vnfItemType.setName("vnf");
	    ConfigurationItemType capabilitiesItemType = vnfItemType.addNewConfigurationItem();
	    capabilitiesItemType.setName("capabilities");
	    ServiceSpecification vnfServiceSpec = vnfService.getSpecification();
	    Set<SpecificationRel> relatedSpec = vnfServiceSpec.getRelatedSpecs();
	    ServiceSpecification capabilitySpec = null;
	    // The capability spec is the first ServiceSpecification child of the VNF service spec
	    // whose relation description is exactly Capability Service. The related specs are a Set,
	    // so its iteration order decides which one wins if several match.
	    for (SpecificationRel specRel : relatedSpec) {
		Specification child = specRel.getChild();
		if (null != child && child instanceof ServiceSpecification) {
		    if ("Capability Service".equals(specRel.getDescription())) {
			capabilitySpec = (ServiceSpecification) child;
			break;
		    }
		}
	    }

	    if (null == capabilitySpec) {
		NSOUtils.logValidationException(log, false, "nso.vnfservice.capabilityServiceNotFound", vnfServiceSpec.getName());
	    }

	    ServiceType vnfCapabilityServiceType = null;
	    // With no existing capability service, an unsaved Service of the capability spec is made
	    // only so the id generator can supply the next id. The request then asks to create a
	    // service with that id, named after the VNF, so VNF fw1 and id 42 give
	    // fw1_Capabilities_42. An existing service is sent as a change under its own id and name.
	    if (null == capabilityService) {
		capabilityService = PersistenceHelper.makeServiceManager().makeService(Service.class);
		capabilityService.setSpecification(capabilitySpec);
		EntityIdGenerator idGenerator = PersistenceHelper.makeEntityIdGenerator();
		String nextID = idGenerator.getId(capabilityService);
		vnfCapabilityServiceType = RsdodUtils.getServiceType(nextID, vnf.getName() + "_Capabilities_" + nextID, capabilitySpec.getName(), "create");
	    } else {
		vnfCapabilityServiceType = RsdodUtils.getServiceType(capabilityService.getId(), capabilityService.getName(), capabilitySpec.getName(), "change");
	    }

	    // The capability service configuration has a single capabilities item. Each requested
	    // capability becomes a child of it named after the capability, references the VNF device,
	    // and holds the request's parameters as name/value properties.
	    ConfigurationType vnfCapServiceConfigType = vnfCapabilityServiceType.addNewConfiguration();
	    ConfigurationItemType vnfCapCapabilitiesConfigItemType = vnfCapServiceConfigType.addNewConfigurationItem();
	    vnfCapCapabilitiesConfigItemType.setName("capabilities");

	    for (VNFCapabilityInfo capability : capabilities) {
		String capabilityName = capability.getName();
		InfoParameter[] capabilityItemParams = capability.getParameters();
		ConfigurationItemType vnfCapCapabilityConfigItemType = vnfCapCapabilitiesConfigItemType.addNewConfigurationItem();
		vnfCapCapabilityConfigItemType.setName(capabilityName);
		EntityReferenceType referenceType = vnfCapCapabilityConfigItemType.addNewEntityReference();
		referenceType.setEntity(ldType);
		if (!Utils.isEmpty(capabilityItemParams)) {
		    for (InfoParameter param : capabilityItemParams) {
			PropertyType property = vnfCapCapabilityConfigItemType.addNewProperty();
			property.setName(param.getName());
			property.setValue(param.getValue());
		    }
		}
		// Nested configuration from the request is copied into the capability item one top-level
		// item at a time, each going through the recursive buildConfigItemType.
		ConfigurationInfo capabilityServiceConfig = capability.getConfiguration();
		if (null != capabilityServiceConfig && !Utils.isEmpty(capabilityServiceConfig.getItems())) {
		    for (ConfigurationItemInfo configItem : capabilityServiceConfig.getItems()) {
			// build the configuration item type
			ConfigurationItemType vnfCapConfigItemType = vnfCapCapabilityConfigItemType.addNewConfigurationItem();
			// populate it from the requested configuration item
			buildConfigItemType(configItem, vnfCapConfigItemType, ldType);
		    }
		}
	    }

	    // The capabilities item itself also references the VNF device; this reference is added
	    // after all the per-capability children.
	    EntityReferenceType vnfCapCapabitiesConfigItemReference = vnfCapCapabilitiesConfigItemType.addNewEntityReference();
	    vnfCapCapabitiesConfigItemReference.setEntity(ldType);

	    // This assignment links the VNF service's capabilities item to the capability service
	    // type, whether that service is being created or changed.
	    EntityAssignmentType assignment = capabilitiesItemType.addNewEntityAssignment();
	    assignment.setEntity(vnfCapabilityServiceType);

	    // The capability service item is added to the list before the VNF service item, so it
	    // comes first in the body's item array.
	    BusinessInteractionItemType capabilityItem = BusinessInteractionItemType.Factory.newInstance();
	    capabilityItem.setService(vnfCapabilityServiceType);
	    capabilityItem.setAction(BusinessInteractionItemActionEnum.ADD);
	    vnfBiItemTypeList.add(capabilityItem);
	}

	// The VNF service item is always added, tagged with itemAction=capability through an XML
	// string parameter, even when the request listed no capabilities.
	BusinessInteractionItemType item = BusinessInteractionItemType.Factory.newInstance();
	item.setService(vnfServiceType);
	item.setAction(BusinessInteractionItemActionEnum.ADD);

	ParameterType parameter = item.addNewParameter();
	parameter.setName("itemAction");
	XmlString paramValue = XmlString.Factory.newInstance();
	paramValue.setStringValue("capability");
	parameter.setValue(paramValue);
	vnfBiItemTypeList.add(item);

	biBody.setItemArray(vnfBiItemTypeList.toArray(new BusinessInteractionItemType[0]));
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from VNFServiceHelper.buildBIBodyTypeForConfigureVNF");
	}
	return biBody;
    }

    /**
     * Fills the given XML item in place and returns that same object. It sets the name first, then
     * builds each child recursively as a new nested item, then copies the parameters as
     * properties. For a request item a whose child b has parameter k=v, the result is a containing
     * b, with b holding property k=v and a holding no properties.
     */
    private static ConfigurationItemType buildConfigItemType(ConfigurationItemInfo configItem, ConfigurationItemType configItemType, LogicalDeviceType ldType) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to VNFServiceHelper.buildConfigItemType");
	}
	configItemType.setName(configItem.getName());
	log.info("", false, "Building the configuration item type for [" + configItem.getName() + "]");
	if (!Utils.isEmpty(configItem.getItems())) {
	    ConfigurationItemInfo[] childItems = configItem.getItems();
	    log.info("", false, "Building the children configuration item type for [" + configItem.getName() + "]");
	    for (ConfigurationItemInfo childItem : childItems) {
		ConfigurationItemType childItemType = configItemType.addNewConfigurationItem();
		buildConfigItemType(childItem, childItemType, ldType);
	    }
	}

	if (!Utils.isEmpty(configItem.getParameters())) {
	    InfoParameter[] params = configItem.getParameters();
	    log.info("", false, "Building the properties for the  configuration item type [" + configItem.getName() + "]");
	    for (InfoParameter param : params) {
		PropertyType property = configItemType.addNewProperty();
		property.setName(param.getName());
		property.setValue(param.getValue());
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from VNFServiceHelper.buildConfigItemType");
	}
	return configItemType;
    }


    /**
     * References the consumer from the consumedBy item of the VNF service items
     * whose VNF is part of the flow path.
     *
     * @param serviceConfig  The service configuration of Network Service.
     * @param flowPath       The flow path string specified during administration.
     * @param flowPathName   The name of flow path to be used where a consumer is connected into multiple
     *                       deployments of a service.
     * @param consumer       The consumer as per flow path specified
     * @throws ValidationException throws validation exception
     */
    public static void updateVNFServiceWithConsumer(
	    InventoryConfigurationVersion serviceConfig, String flowPath,
	    String flowPathName, CustomObject consumer) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "NSOUtils : updateVNFServiceWithConsumer() :: START");
	}

	// The NS configuration's vnfs item holds one vnfService child per VNF. Those children are
	// matched below, by label, to each VNF service's own vnf item.
	ServiceConfigurationItem vnfsItem = ConfigUtils.getConfigItem(
		(ServiceConfigurationVersion) serviceConfig, "vnfs");
	Collection<Service> vnfServices = NSOUtils
		.getAssignedServices((ServiceConfigurationVersion) serviceConfig);

	// Each VNF service assigned in the NS configuration is examined. Its configuration is taken as
	// the last entry of its configuration list, in list order without sorting.
	for (Service vnfService : vnfServices) {
	    LogicalDevice vnfLd = null;

	    List<ServiceConfigurationVersion> scvList = vnfService
		    .getConfigurations();
	    int scvListSize = scvList.size();

	    ServiceConfigurationVersion vnfServConfig = scvList.get(scvListSize - 1);

	    List<ServiceConfigurationItem> vnfServConfigItemList = vnfServConfig
		    .getConfigItems();

	    for (int j = 0; j < vnfServConfigItemList.size(); j++) {
		ServiceConfigurationItem vnfServConfigItem = vnfServConfigItemList
			.get(j);
		String itemName = vnfServConfigItem.getName();

		// Item names are compared ignoring case, and every matching item is treated as a
		// logical-device assignment whose resource is the VNF.
		if ("vnf".equalsIgnoreCase(itemName)) {
		    LogicalDeviceAssignment sas = (LogicalDeviceAssignment) vnfServConfigItem
			    .getAssignment();
		    vnfLd = (LogicalDevice) sas.getResource();

		    ServiceConfigurationItem configItem = ConfigUtils
			    .getConfigItemByLabel(vnfsItem, "vnfService",
				    vnfServConfigItem.getLabel());

		    // The consumer is referenced only when no flow path name is given and the flow path
		    // text contains the VNF's name as a substring. When a flow path name is given, this
		    // method changes nothing.
		    if (Utils.isEmpty(flowPathName)) {

			if (!Utils.isEmpty(flowPath)
				&& flowPath.contains(vnfLd.getName())) {

			    if (null != configItem) {
				// A consumedBy child not yet consuming anything is taken under the matching
				// vnfService item and made to reference the consumer. Feedback errors from that
				// call are then reported.
				ServiceConfigurationItem cnsmrItm = (ServiceConfigurationItem) ConfigUtils
					.getUnConsumedConfigurationItem(
						configItem, "consumedBy",
						consumer);
				BaseConfigurationManager configMgr = (BaseConfigurationManager) PersistenceHelper
					.makeServiceConfigurationManager();
				configMgr.referenceEntity(cnsmrItm, consumer);
				NSOUtils.reportFeedbackErrors(log);
			    }
			}
		    }
		}
	    }
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "NSOUtils : updateVNFServiceWithConsumer() :: END");
	}
    }

    /**
     * Allocates the resources to the VNF configuration
     *
     * @param vnfConfig  The service configuration of Virtual Network Function.
     * @param vnf        The VNF logical device
     * @param nsService  The network service the VNF belongs to
     * @return The Logical device which is updated
     * @throws ValidationException throws validation exception
     */
    public static LogicalDevice allocateResourcesToVNFServiceConfig(
	    InventoryConfigurationVersion vnfConfig, LogicalDevice vnf,
	    Service nsService) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to allocateResourcesToVNFServiceConfig");
	}
	// The configuration's own business interaction becomes current for the allocation work. The
	// interaction that was current on entry is saved, so the finally block can switch back to it
	// even when validation fails partway.
	BusinessInteraction bi = ConfigurationUtils.getAssociatedBusinessInteraction(vnfConfig);
	BusinessInteraction previousBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();

	BusinessInteractionManager biMgr = (BusinessInteractionManager) PersistenceHelper.makeBusinessInteractionManager();
	BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();

	String nsdName = nsService.getSpecification().getName();
	String vnfdName = vnf.getSpecification().getName();

	// nsId and vimId feed the names of the network address domains looked up for each connection
	// point below.
	String nsId = nsService.getId();
	String vimId = NSOUtils.getCharValue(nsService, "vimId");

	try {
	    biMgr.flushTransaction();
	    biMgr.switchContext(bi, null);

	    // Reference LD entity to VNF item in configuration
	    InventoryConfigurationItem vnfItem = ConfigUtils.getUnConsumedConfigurationItem(vnfConfig, "vnf", "vnf", vnf);
	    biMgr.flushTransaction();
	    // The unconsumed vnf item chosen above is labelled with the device name, for example VNF
	    // [fw1], and the VNF device is assigned to it.
	    vnfItem.setLabel("VNF [" + vnf.getName() + "]");
	    configManager.assignResource(vnfItem, vnf, null, null);
	    NSOUtils.reportFeedbackErrors(log);
	    biMgr.flushTransaction();

	    // Each device interface stands for one connection point. With no interfaces there is
	    // nothing to wire to a virtual link, so the case is reported as a validation error.
	    List<DeviceInterface> diList = (List<DeviceInterface>) vnf.getDeviceInterfaces();
	    // The VNF needs device interfaces for its connection points
	    if (Utils.isEmpty(diList)) {
		NSOUtils.logValidationException(log, false, "nso.vnf.cp.notFound", vnf.getDisplayInfo());
	    }

	    // Look up the NS and VNF descriptor metadata
	    List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager().findNSDescriptors(nsdName);
	    List<VNFDMetadata> vnfMetadatas = (List) NSOHelper.getDescriptorManager().findVNFDescriptors(vnfdName);
	    NSDMetadata nsdMetadata = null;
	    ConnectionPointMetadata cpMetaData = null;
	    if (!Utils.isEmpty(nsMetadatas)) {
		nsdMetadata = nsMetadatas.get(0);
	    }
	    // Becomes true once any interface matches a virtual link of the NS descriptor. If it stays
	    // false, an nso.vnf.cp.notConfigured.empty validation is logged after the loop.
	    boolean cpsConfigured = false;


	    for (DeviceInterface di : diList) {
		VLDMetadata vldmetadata = null;

		if (!Utils.checkNull(nsdMetadata)) {
		    // Virtual links are keyed by descriptor name and interface name joined by a colon, so
		    // vFW and eth0 give vFW:eth0. Interfaces with no matching link are left untouched.
		    vldmetadata = (VLDMetadata) nsdMetadata.getVLDMetadataByCP(vnfdName + ":" + di.getName());
		}
		// Checking for VLDMetadata is null
		if (!Utils.checkNull(vldmetadata)) {
		    // Check if VLD is new or existing one
		    // If VLD is new, create NAD and assign IP addresses
		    // If VLD is already created & is referred based on some other NS then use already existing NAD and assign IP address
		    String nadName = null;

		    cpsConfigured = true;
		    cpMetaData = vldmetadata.getCPMetadata(vnfdName + ":" + di.getName());
		    InventoryConfigurationItem cpItem = null;
		    InventoryConfigurationItem networkItem = null;
		    // An unconsumed ConnectionPoint item under the vnf item is chosen for the interface,
		    // made to reference it, and marked isExternal from the connection point metadata.
		    cpItem = ConfigUtils.getUnConsumedConfigurationItem(vnfItem, "ConnectionPoint", di);

		    // cpItem configuration item should not be null
		    if (Utils.checkNull(cpItem)) {
			NSOUtils.logValidationException(log, false, "nso.vnf.cp.notFound", vnf.getDisplayInfo());

		    }
		    if (log.isDebugEnabled()) {
			log.debug("", "Referencing the interface [" + di.getDisplayInfo() + "] to the configuratin item [" + cpItem.getName() + "].");
		    }

		    // Reference deviceInterface to the cpitem
		    configManager.referenceEntity(cpItem, di);
		    EntityUtils.setValue((ServiceConfigurationItem) cpItem, "isExternal", cpMetaData.isExternal());

		    // With extensions present, the security group names are joined by adding a leading
		    // comma per name and stripping the first one, so web and db give web,db. With no
		    // groups that characteristic is not set, while isPortSecurityEnabled is always written
		    // from the port security metadata.
		    ExtensionMetadata extensions = cpMetaData.getExtensions();

		    if (!Utils.checkNull(extensions)) {
			List<SecurityGroupMetadata> securityGroupList = extensions.getSecurityGroup();

			PortSecurityMetadata portSecurity = extensions.getPortSecurity();

			String securityGroups = "";

			for (SecurityGroupMetadata securityGroup : securityGroupList) {
			    securityGroups = securityGroups + "," + securityGroup.getName();
			}

			if (!securityGroups.isEmpty()) {
			    EntityUtils.setValue((ServiceConfigurationItem) cpItem, "securityGroups", securityGroups.substring(1));
			}
			EntityUtils.setValue((ServiceConfigurationItem) cpItem,
				"isPortSecurityEnabled",
				portSecurity.isEnabled());
		    }

		    NSOUtils.reportFeedbackErrors(log);
		    configManager.flushTransaction();
		    // A virtual link not marked as referenced uses a domain scoped to this NS id. A
		    // referenced one uses a domain keyed by VIM id, NSD name and link name, so network
		    // services built from the same descriptor on one VIM share it. The name is then
		    // encoded for the VIM before the lookup.
		    if (!vldmetadata.isReferenced()) {
			nadName = NSOUtils
				.getNetworkAddressDomainName(
					nsId, vldmetadata.getName());
		    } else {
			nadName = NSOUtils.getNetworkAddressDomainName(vimId,
				nsdName, vldmetadata.getName());
		    }
		    nadName = NSOUtils.encodeForMultiVIM(NetworkAddressDomainSpec.class, "NsoDomain", nadName, vimId);
		    NetworkAddressDomain netDomain = (NetworkAddressDomain) EntityUtils
			    .findEntityByName(NetworkAddressDomain.class,
				    nadName);

		    if (Utils.checkNull(netDomain)) {
			NSOUtils.logValidationException(log, false, "nso.nad.notFoundForVld", nadName);

		    }
		    // Only the first subnet of the domain is used. It is referenced from an unconsumed
		    // network item under the connection point, and that item also records whether the link
		    // has DHCP enabled.
		    Collection<IPSubnet> ipSubnets = ((Collection<IPSubnet>) IPResourcesHelper.getSubnetFromNAD(netDomain.getName()));

		    if (Utils.isEmpty(ipSubnets)) {
			NSOUtils.logValidationException(log, false, "nso.nad.subnet.notFound", netDomain);
		    }
		    IPSubnet ipv4Subnet = ipSubnets.iterator().next();

		    networkItem = ConfigUtils.getUnConsumedConfigurationItem(cpItem, "network", ipv4Subnet);		    
		    configManager.referenceEntity(networkItem, ipv4Subnet);
		    EntityUtils.setValue((ServiceConfigurationItem) networkItem, "isDhcpEnabled", vldmetadata.isDHCPEnabled());
		    // Without DHCP a fixed address is picked now. The first unassigned IPv4 address of the
		    // domain is assigned to the interface under the configuration's interaction, then
		    // referenced from a port item labelled with its start address.
		    if (!vldmetadata.isDHCPEnabled()) {
			List<IPv4Address> ipv4Addresses = IPResourcesHelper.getUnassignedIpv4Addresses(netDomain.getName());
			IPv4Address ipv4Address = null;

			if (Utils.isEmpty(ipv4Addresses)) {
			    NSOUtils.logValidationException(log, false, "nso.nad.ipAddr.notFoundForVld", nadName);

			} else {
			    ipv4Address = ipv4Addresses.get(0);
			}

			// The interaction current at this point is saved before the switch and restored after
			// the assignment, so the port reference that follows runs under it.
			BusinessInteraction prevBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
			biMgr.flushTransaction();
			// Assign IP address to DeviceInterface
			biMgr.switchContext(bi, null);
			AssignmentManager assignmetMgr = PersistenceHelper
				.makeAssignmentManager();
			assignmetMgr.assignResource(di, ipv4Address,
				null, null, DeviceInterface.class);
			configManager.flushTransaction();
			NSOUtils.reportFeedbackErrors(log);
			biMgr.switchContext(prevBI, null);
			// Reference IP address to port item in cpItem
			InventoryConfigurationItem portItem = ConfigUtils.getUnConsumedConfigurationItem(cpItem, "port", ipv4Address);

			if (log.isDebugEnabled()) {
			    log.debug("", "Referencing the IP Address [" + ipv4Address.getDisplayInfo() + "] to the configuration item [" + portItem.getName() + "]");
			}
			portItem.setLabel("Port IP [" + NSOUtils.getStartIPAddr(ipv4Address.getId()) + "]");
			configManager.referenceEntity(portItem, ipv4Address);
			configManager.flushTransaction();
		    }

		}
	    }
	    if (!cpsConfigured) {
		log.validationException("nso.vnf.cp.notConfigured.empty", new ValidationException(), vnfdName, nsdName);
	    }
	} finally {
	    // Whether the body finished or failed, pending work is flushed and the interaction that
	    // was current on entry is restored.
	    biMgr.flushTransaction();
	    biMgr.switchContext(previousBI, null);
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from allocateResourcesToVNFServiceConfig");
	}

	return vnf;
    }

    /**
     * Builds a terminate interaction. The name comes from getTerminateBIName (VNF name, or service
     * id, plus _terminateBI), and the body holds a single disconnect item for the service.
     */
    public static BusinessInteractionType makeDisconnectVNFSerBIType(Service vnfService) {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to makeDisconnectVNFSerBIType");
	}
	BusinessInteractionType biType = BusinessInteractionType.Factory
		.newInstance();
	String biName = getTerminateBIName(vnfService);
	String biDesc = getTerminateBIDescription(vnfService);
	String biSpecName = "VNF Request";

	BusinessInteractionHeaderType biheader = RsdodUtils
		.getCreateBIHeader(biName, biDesc, biSpecName);
	biType.setHeader(biheader);

	BusinessInteractionBodyType biBody = makeTerminateVNFBIBody(vnfService);
	biType.setBody(biBody);

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from makeDisconnectVNFSerBIType");
	}
	return biType;
    }

    public static BusinessInteractionBodyType makeTerminateVNFBIBody(
	    Service vnfService) {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to makeTerminateVNFBIBody");
	}
	BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory
		.newInstance();
	Collection<BusinessInteractionItemType> biItem = new ArrayList<BusinessInteractionItemType>();
	BusinessInteractionItemType serItem = BusinessInteractionItemType.Factory
		.newInstance();
	// The service is identified by id only, with the name passed as null, and carries the
	// disconnect action, while the item action stays ADD.
	ServiceType serTypeItem = RsdodUtils.getServiceType(vnfService.getId(),
		null, vnfService.getSpecification().getName(), "disconnect");
	serItem.setService(serTypeItem);
	serItem.setAction(BusinessInteractionItemActionEnum.ADD);
	biItem.add(serItem);
	biBody.setItemArray(biItem
		.toArray(new BusinessInteractionItemType[0]));
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from makeTerminateVNFBIBody");
	}
	return biBody;
    }

    /**
     * Moves the consumer reference from the consumedBy item of the old VNF
     * to the item of the new VNF after a scale operation.
     *
     * @param nsBI  business interaction object of Network Service.
     * @param newVNF updated LogicalDevice.
     * @throws ValidationException throws Validation Exception
     */
    public static void processVNFAfterScale(BusinessInteraction nsBI,
	    LogicalDevice newVNF) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to processVNFAfterScale");
	}
	// Moves the consumer of the old VNF to the new VNF after a scale. Nothing is done without both
	// an interaction and a new VNF.
	if (Utils.checkNull(nsBI) || Utils.checkNull(newVNF)) {
	    return;
	}
	List<BusinessInteractionItem> nsBIItems = (List) RsdodUtils.getBIItems(nsBI);
	String biDesc = nsBI.getDescription();
	// The NS interaction description encodes the scale request as whitespace-separated words. The
	// first word must be scale, ignoring case, and the second is the id of the VNF being replaced,
	// so scale 42 names device 42. Any other first word makes the method a no-op.
	String[] descComponents = biDesc.split("\\s+");

	if ("scale".equalsIgnoreCase(descComponents[0])) {
	    String oldVNFID = descComponents[1];
	    LogicalDevice oldVNF = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, oldVNFID);
	    if (Utils.checkNull(oldVNF)) {
		return;
	    }

	    // Old and new VNF services are found from their devices. Each NS configuration targeted by
	    // the interaction is then searched for the vnfs children assigned to those services.
	    Service oldVNFService = RsdodUtils.getVNFServiceFrmLD(oldVNF);
	    Service newVNFService = RsdodUtils.getVNFServiceFrmLD(newVNF);
	    List<Service> vnfServices = new ArrayList<Service>();

	    if (!Utils.isEmpty(nsBIItems)) {
		for (BusinessInteractionItem biItm : nsBIItems) {
		    if (biItm.getToEntity() instanceof ServiceConfigurationVersion) {

			ServiceConfigurationVersion configVersion = (ServiceConfigurationVersion) biItm.getToEntity();
			ServiceConfigurationItem oldVNFItem = null;
			ServiceConfigurationItem newVNFItem = null;

			ServiceConfigurationItem vnfsItem = ConfigUtils.getConfigItem(configVersion, "vnfs");
			List<ServiceConfigurationItem> vnfItems = vnfsItem.getChildConfigItems();

			if (!Utils.isEmpty(vnfItems)) {

			    for (ServiceConfigurationItem vnfItem : vnfItems) {
				Service vnfSer = null;

				if (!Utils.checkNull(vnfItem.getAssignment())) {

				    vnfSer = (Service) ((ServiceAssignment) vnfItem.getAssignment()).getResource();

				    vnfServices.add(vnfSer);

				    // A child assigned to the old service becomes oldVNFItem and one assigned to
				    // the new service becomes newVNFItem; a later match overwrites an earlier one.
				    if (oldVNFService.equals(vnfSer)) {
					oldVNFItem = vnfItem;
				    } else if (newVNFService.equals(vnfSer)) {
					newVNFItem = vnfItem;
				    }
				}
			    }

			    BaseConfigurationManager configMgr = PersistenceHelper
				    .makeServiceConfigurationManager();
			    CustomObject consumer = null;
			    // Skip this configuration when either VNF item is missing
			    if (Utils.checkNull(newVNFItem)
				    || Utils.checkNull(oldVNFItem)) {
				// A configuration lacking either VNF item is skipped, and the scan moves on to the
				// next interaction item.
				continue;
			    }

			    // Remove old service reference
			    List<ServiceConfigurationItem> oldVnfChildItems = oldVNFItem.getChildConfigItems();
			    // The old item's last child is taken as its consumedBy item. When the old item has
			    // exactly one child, the whole method returns at once and the remaining
			    // interaction items are not examined.
			    if (!Utils.isEmpty(oldVnfChildItems)) {
				int size = oldVnfChildItems.size();
				if (size == 1) {
				    return;
				}

				ServiceConfigurationItem oldConsumedByItem = (ServiceConfigurationItem) oldVnfChildItems
					.get(size - 1);

				// The consumer is read only from a custom-object configuration reference. The old
				// consumedBy item is then dereferenced whether or not such a consumer was found.
				Persistent reference = oldConsumedByItem
					.getReference();
				if (!Utils.checkNull(reference)
					&& reference instanceof CustomObjectConfigurationReference) {
				    CustomObjectConfigurationReference coReference = (CustomObjectConfigurationReference) reference;
				    consumer = (CustomObject) coReference.getReferencedCustomObject();
				}
				List<ServiceConfigurationItem> conItemsList = new ArrayList<ServiceConfigurationItem>(
					1);

				conItemsList.add(oldConsumedByItem);
				configMgr.dereferenceInventoryConfigurationItems(conItemsList);

			    }
			    // Without a consumer there is nothing to move, so the method returns.
			    if (Utils.checkNull(consumer)) {
				return;
			    }

			    String oldName = oldVNF.getName();
			    String newName = newVNF.getName();

			    // An unconsumed consumedBy child of the new VNF item is made to reference the same
			    // consumer, which completes the move.
			    ServiceConfigurationItem newVnfChildItem = (ServiceConfigurationItem) ConfigUtils
				    .getUnConsumedConfigurationItem(newVNFItem,
					    "consumedBy", consumer);

			    configMgr.referenceEntity(newVnfChildItem, consumer);

			    // Update consumer

			    ServiceConfigurationItem consumersItem = ConfigUtils
				    .getConfigItem(configVersion, "endPoints");

			    // The endPoints entries are scanned for one whose referenced custom object has the
			    // consumer's name, reading its ipAddress characteristic. The scan stops at the
			    // first match.
			    if (!Utils.checkNull(consumersItem)) {
				List<ServiceConfigurationItem> consumerItemsList = consumersItem.getChildConfigItems();
				if (!Utils.isEmpty(consumerItemsList)) {
				    for (ServiceConfigurationItem cnsmrItem : consumerItemsList) {
					if (!Utils.checkNull(cnsmrItem.getReference())) {
					    CustomObjectConfigurationReference cor = (CustomObjectConfigurationReference) cnsmrItem
						    .getReference();
					    CustomObject rfrdCnsmr = (CustomObject) cor
						    .getReferenced();
					    if (consumer.getName().equals(
						    rfrdCnsmr.getName())) {
						String consumerIP = null;
						if (!Utils.checkNull(consumer
							.getCharacteristicMap())
							&& !Utils.checkNull(consumer
							.getCharacteristicMap()
							.get("ipAddress"))) {
						    consumerIP = ((CustomObjectCharacteristic) consumer
							    .getCharacteristicMap()
							    .get("ipAddress"))
							    .getValue();
						}

						CustomObject odlObj = null;

						break;
					    }

					}
				    }

				}
			    }
			}
		    }
		}
	    }

	    if (log.isDebugEnabled()) {
		log.debug("", "Exiting from processVNFAfterScale");
	    }
	}
    }

    public static BusinessInteractionBodyType makeUpgradeVNFIBodyType(
	    VNFUpgradeInfo vnfUpgrade) throws ValidationException {

	BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory
		.newInstance();
	if (log.isDebugEnabled()) {
	    log.debug("", "Start of makeUpgradeVNFIBodyType");
	}
	Collection<BusinessInteractionItemType> nsBiItemTypeList = new ArrayList<BusinessInteractionItemType>();

	// When no service has the requested VNF service id, nothing is added and the body is returned
	// with no items.
	Service service = (Service) EntityUtils.findEntityById(Service.class,
		vnfUpgrade.getVnfServiceId());

	if (!Utils.checkNull(service)) {
	    BusinessInteractionItemType biItm = BusinessInteractionItemType.Factory
		    .newInstance();
	    ServiceType nsServiceType = RsdodUtils.getServiceType(
		    vnfUpgrade.getVnfServiceId(), null, service
		    .getSpecification().getName(), "change");

	    VNFDMetadata vnfMetadata = null;
	    // The target image comes from the first descriptor found: the first version whose number
	    // equals upgradeToVersion supplies its image name. An unknown version or descriptor leaves
	    // the image empty, which is reported as nso.vnf.version.notFoundInVNFD.
	    List<VNFDMetadata> vnfMetadatas = (List) NSOHelper
		    .getDescriptorManager().findVNFDescriptors(
			    vnfUpgrade.getVnfDescriptorName());
	    if (!Utils.isEmpty(vnfMetadatas)) {
		vnfMetadata = (VNFDMetadata) vnfMetadatas.get(0);
	    }

	    List<VNFVersionMetadata> vnfVersions = null;
	    if (!Utils.checkNull(vnfMetadata)) {
		vnfVersions = vnfMetadata.getVersions();
	    }

	    String newUpgradeImageName = null;
	    if (!Utils.isEmpty(vnfVersions)) {
		VNFVersionMetadata vnfVersion;
		for (Iterator localIterator = vnfVersions.iterator(); localIterator.hasNext();) {
		    vnfVersion = (VNFVersionMetadata) localIterator.next();
		    if (vnfUpgrade.getUpgradeToVersion().equals(vnfVersion.getNumber())) {
			newUpgradeImageName = vnfVersion.getImageName();
			break;
		    }
		}
	    }

	    if (Utils.isEmpty(newUpgradeImageName)) {
		NSOUtils.logValidationException(log, false, "nso.vnf.version.notFoundInVNFD");
	    }

	    // The service goes in as a change. The upgrade details travel as eight item parameters,
	    // including the resolved image, under the same upgradeToVersion and upgradeToImage names
	    // that processUpgradeVNFInfo and updateVersionDetails read.
	    biItm.setService(nsServiceType);
	    biItm.setAction(BusinessInteractionItemActionEnum.CHANGE);

	    ArrayList<ParameterType> paramList = new ArrayList<ParameterType>();

	    paramList.add(RsdodUtils.buildParameter("itemAction",
		    "upgrade"));
	    paramList.add(RsdodUtils.buildParameter("vnfName",
		    vnfUpgrade.getVnfName()));
	    paramList.add(RsdodUtils.buildParameter("vnfDescriptorName",
		    vnfUpgrade.getVnfDescriptorName()));
	    paramList.add(RsdodUtils.buildParameter("vnfExternalId",
		    vnfUpgrade.getVnfExternalId()));
	    paramList.add(RsdodUtils.buildParameter("vnfId",
		    vnfUpgrade.getVnfId()));
	    paramList.add(RsdodUtils.buildParameter("version",
		    vnfUpgrade.getVersion()));
	    paramList.add(RsdodUtils.buildParameter("upgradeToVersion",
		    vnfUpgrade.getUpgradeToVersion()));
	    paramList.add(RsdodUtils.buildParameter("upgradeToImage",
		    newUpgradeImageName));

	    if (!Utils.isEmpty(paramList)) {
		biItm.setParameterArray(paramList
			.toArray(new ParameterType[0]));
	    }

	    nsBiItemTypeList.add(biItm);

	    biBody.setItemArray(nsBiItemTypeList
		    .toArray(new BusinessInteractionItemType[0]));
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "End of makeUpgradeVNFIBodyType");
	}

	return biBody;
    }

    /**
     * Clears the VNF port resources of the given configuration:
     * deletes in the VIM the ports of the IPv4 addresses pending reference on the port items
     * and clears their external id and MAC address.
     *
     * @param configVersion - The VNF service configuration
     * @throws ValidationException throws validation Exception
     */

    public static void clearVNFResources(
	    InventoryConfigurationVersion configVersion)
		    throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to clearVNFResources");
	}

	NFVIVimInfo vimInfo = null;
	CustomObject dcObj = null;

	// The data center name is taken from the first assigned logical device that has a
	// dataCenterName characteristic, and the loop stops there.
	Collection<LogicalDevice> lds = ConfigUtils
		.getAssignedEntities((ServiceConfigurationVersion) configVersion, LogicalDevice.class, null);

	if (!Utils.isEmpty(lds)) {
	    for (LogicalDevice ld : lds) {
		if (Utils.checkNull(dcObj)) {
		    String dcName = NSOUtils.getCharValue(ld, "dataCenterName");
		    if (!Utils.isEmpty(dcName)) {
			dcObj = NSOUtils
				.getCustomObject(dcName,
					"Virtual Data Center");
			break;
		    }
		}
	    }
	}

	// The VIM is reached through the data center. If either one is missing, no VIM info is built
	// and no port is deleted.
	if (!Utils.checkNull(dcObj)) {
	    CustomObject vimObj = NSOUtils.getVIMofDataCenter(dcObj);
	    if (!Utils.checkNull(vimObj)) {
		vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);
	    }
	}

	if (!Utils.checkNull(vimInfo)) {
	    NFVIManager nfviManager = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
	    ServiceConfigurationVersion vnfSerConfig = (ServiceConfigurationVersion) configVersion;
	    ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(vnfSerConfig, "vnf");
	    if (!Utils.checkNull(vnfItem)) {
		// Walks vnf, then each ConnectionPoint, then its port item, and collects the IPv4
		// addresses whose reference on the port item is still pending.
		List<ServiceConfigurationItem> cpItems = ConfigUtils.getChildConfigItems(vnfItem, "ConnectionPoint");
		if (!Utils.isEmpty(cpItems)) {
		    for (ServiceConfigurationItem cpItem : cpItems) {
			ServiceConfigurationItem portItem = ConfigUtils.getConfigItem(cpItem, "port");
			if (!Utils.checkNull(portItem)) {
			    Collection<IPv4Address> portIPs = ConfigUtils.getReferedEntities(portItem, IPv4Address.class, ConfigurationReferenceState.PENDING_REFERENCE, false);
			    if (!Utils.isEmpty(portIPs)) {
				for (IPv4Address portIP : portIPs) {
				    // Each such address with an external id names a VIM port. After the port is
				    // deleted, the external id is blanked and the MAC is cleared, so the address
				    // no longer points at that port.
				    String portId = NSOUtils.getCharValue(portIP, "externalID");
				    if (!Utils.isEmpty(portId)) {
					log.info("", false, "Going to delete Port : " + portId);

					// The VIM delete call gets a map holding only the port id.
					Map<String, String> request = new HashMap<String, String>();
					request.put("id", portId);
					try {
					    nfviManager.deletePort(vimInfo, request);
					    NSOUtils.setValue(portIP, "externalID", "");
					    portIP.setMacAddress(null);
					} catch (Exception e) {
					    // A failed deletion is printed and the address keeps its id and MAC; the
					    // loop then moves on to the next address.
					    e.printStackTrace();
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from clearVNFResources");
	}
    }

    /**
     * Processes VNF upgrade info on the VNF logical device
     *
     * @param inventoryConfiguration the vnf service config
     * @param parameterMap the upgrade parameters
     * @throws ValidationException in case of any issues.
     */
    public static void processUpgradeVNFInfo(InventoryConfigurationVersion inventoryConfiguration, Map<String, Object> parameterMap) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to processUpgradeVNF");
	}

	// The device assigned to the vnf item gets its imageName and version characteristics from
	// upgradeToImage and upgradeToVersion. A configuration without a vnf item, or without an
	// assignment on it, is left unchanged.
	ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(
		(ServiceConfigurationVersion) inventoryConfiguration, "vnf");

	if (!Utils.checkNull(vnfItem)) {
	    if (!Utils.checkNull(vnfItem.getAssignment())) {
		LogicalDeviceAssignment vnfAssgnmnt = (LogicalDeviceAssignment) vnfItem
			.getAssignment();
		LogicalDevice vnf = (LogicalDevice) vnfAssgnmnt.getResource();

		LogicalDeviceManager ldMgr = PersistenceHelper
			.makeLogicalDeviceManager();

		String upgradeVersion = (String) parameterMap.get("upgradeToVersion");
		String upgradeImage = (String) parameterMap.get("upgradeToImage");

		EntityUtils.setValue(vnf, "imageName", upgradeImage);
		EntityUtils.setValue(vnf, "version", upgradeVersion);

	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from processUpgradeVNF");
	}
    }

    /**
     * Turns parameters into device characteristics. A parameter is kept only when its value is
     * non-null and the spec has a characteristic spec named like the trimmed parameter name, while
     * the characteristic keeps the untrimmed name as name and label. The collected set replaces
     * the device's characteristics only when at least one was kept, so a map with no matching
     * names leaves the device as it was.
     */
    private static void populateLogicalDeviceFromParams(HashMap<String, Object> parameterMap, LogicalDevice ld, LogicalDeviceSpecification spec) throws ValidationException {

	CharacteristicManager charMgr = (CharacteristicManager) PersistenceHelper.makeCharacteristicManager();
	CharacteristicSpecification charSpec = null;
	Set<LogicalDeviceCharacteristic> ldChars = new HashSet<LogicalDeviceCharacteristic>();

	for (String paramName : parameterMap.keySet()) {
	    String paramValue = (String) parameterMap.get(paramName);
	    if (paramValue != null) {
		charSpec = charMgr.getCharacteristicSpecification(spec, paramName.trim());
		if (charSpec != null) {
		    LogicalDeviceCharacteristic ldChar = (LogicalDeviceCharacteristic) ld.makeCharacteristicInstance();
		    ldChar.setName(paramName);
		    ldChar.setValue(paramValue);
		    ldChar.setCharacteristicSpecification(charSpec);
		    ldChar.setLabel(paramName);
		    ldChars.add(ldChar);
		}
	    }
	}
	if (!ldChars.isEmpty()) {
	    ld.setCharacteristics(ldChars);
	}
    }

    public static LogicalDevice createVNF(ServiceConfigurationVersion vnfConfig, ServiceConfigurationVersion nsConfig,
	    HashMap<String, Object> parameterMap) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering VNFServiceHelper.createVNF");
	}

	BusinessInteractionManager biMgr = (BusinessInteractionManager) PersistenceHelper
		.makeBusinessInteractionManager();
	// The interaction current on entry is saved and restored in finally. Inside, the context is
	// switched to currentBI, which is null throughout this method.
	BusinessInteraction previousBI = (BusinessInteraction) UserEnvironmentFactory
		.getBusinessInteraction();
	BusinessInteraction currentBI = null;


	LogicalDeviceManager ldMgr = (LogicalDeviceManager) PersistenceHelper
		.makeLogicalDeviceManager();

	Service ns = nsConfig.getService();

	// vnfdName selects both the device spec and the descriptor metadata; vnfName is the name of
	// the device to find or create.
	String vnfdName = (String) parameterMap.get("vnfdName");
	String ldName = (String) parameterMap.get("vnfName");

	LogicalDevice vnf = null;

	List vnfs = null;
	// Get VNF Specification from vnfdName
	LogicalDeviceSpecification ldSpec = (LogicalDeviceSpecification) EntityUtils
		.getSpecification(
			LogicalDeviceSpecification.class, vnfdName);

	try {

	    // Pending work is flushed before the context switch, as in
	    // allocateResourcesToVNFServiceConfig.
	    biMgr.flushTransaction();
	    biMgr.switchContext(currentBI, null);
	    // Check if VNF Descriptor is present in NSO
	    VNFDMetadata vnfMetadata = null;
	    List vnfMetadatas = (List) NSOHelper.getDescriptorManager()
		    .findVNFDescriptors(vnfdName);
	    // Without descriptor metadata the method returns null before touching any device, and the
	    // finally block still restores the context.
	    if (Utils.isEmpty(vnfMetadatas) || Utils.checkNull(vnfMetadatas.get(0))) {
		return vnf;
	    }
	    vnfMetadata = (VNFDMetadata) vnfMetadatas.get(0);

	    VNFServiceManager vnfMgr = NSOHelper.getVNFServiceManager();

	    // Search for VNF with same name , if existing with same spec, than use same
	    
	    LogicalDeviceSearchCriteria vnfSearchCriteria = ldMgr.makeLogicalDeviceSearchCriteria();
	    // Existing devices are searched by name, ignoring case.
	    CriteriaItem nameCriteriaItem = vnfSearchCriteria.makeCriteriaItem();
	    nameCriteriaItem.setValue(ldName);
	    nameCriteriaItem.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);
	    vnfSearchCriteria.setName(nameCriteriaItem);
	    
	    vnfs = vnfMgr.findVNFs(vnfSearchCriteria);
	    if (!Utils.isEmpty(vnfs)) {
		if (log.isDebugEnabled()) {
		    log.debug("", "VNFs with name " + ldName + "found");
		}
		// Any found device that is already assigned is reported with nso.vnf.sameName.found,
		// followed by a null return. An unassigned device whose spec name equals vnfdName exactly
		// is reused, and if several qualify, the last one in the list wins.
		for (Iterator localIterator = vnfs.iterator(); localIterator.hasNext();) {
		    LogicalDevice vnf1 = (LogicalDevice) localIterator.next();
		    if (!Utils.checkNull(vnf1.getCurrentAssignment())) {
			NSOUtils.logValidationException(log, false, "nso.vnf.sameName.found", vnf1.getName());
			return null;
		    }
		    if (vnf1.getSpecification().getName().equals(vnfdName)) {
			if (log.isDebugEnabled()) {
			    log.debug("", "Existing vnf found with same specification, will be reusing");
			}
			vnf = vnf1;
		    }
		}
	    }
	   
	    // Else create a new VNF
	    if (Utils.checkNull(vnf)) {
		if (log.isInfoEnabled()) {
		    log.info("", false, "Creating New as no VNF found with name " + ldName + " specification " + vnfdName);
		}
		vnfs = new ArrayList();
		// With no reusable device, a new one is made with the requested name and spec. The
		// instance the manager returns from creation replaces the local one.
		vnf = ldMgr.makeLogicalDevice();
		vnf.setName(ldName);
		vnf.setSpecification(ldSpec);
		vnfs = new ArrayList();
		vnfs.add(vnf);
		vnfs = ldMgr.createLogicalDevice(vnfs);
		ldMgr.flushTransaction();
		if (!Utils.isEmpty(vnfs)) {
		    vnf = (LogicalDevice) vnfs.iterator().next();
		}
	    }

	    // Request parameters that match characteristic specs become characteristics. The version
	    // and deploymentFlavor values read next come from these.
	    if ((parameterMap != null) && (parameterMap.size() > 0)) {
		populateLogicalDeviceFromParams(parameterMap, vnf, ldSpec);
	    }

	    // Get Version of VNF and check if image requested by user is present as per version and set it to relevant characteristic
	    String version = NSOUtils.getCharValue(vnf, "version");
	    if ((!Utils.checkNull(vnf)) && (Utils.isEmpty(version))) {
		NSOUtils.logValidationException(log, false, "nso.vnf.version.notFound", vnf.getDisplayInfo());
	    }

	    VNFVersionMetadata versionMetadata = null;
	    if (!Utils.checkNull(vnfMetadata)) {
		versionMetadata = (VNFVersionMetadata) vnfMetadata.getVersion(version);
	    }
	    String imageName = null;
	    if (!Utils.checkNull(versionMetadata)) {
		imageName = versionMetadata.getImageName();
	    }
	    if (Utils.isEmpty(imageName)) {
		NSOUtils.logValidationException(log, false, "nso.vnf.image.notFound", version, vnfdName);
	    }

	    NSOUtils.setValue(vnf, "imageName", imageName);

	    // Get Deployment Flavor of VNFservice
	    String vnfDepFlavorName = NSOUtils.getCharValue(vnf, "deploymentFlavor");
	    if (Utils.isEmpty(vnfDepFlavorName)) {
		NSOUtils.logValidationException(log, false, "nso.vnf.flavor.notFound", ldName);
	    }

	    // Verify if requested deployment flavor is defined in vnfd
	    DeploymentFlavorMetadata vnfDepFlavor = null;
	    if (!Utils.checkNull(vnfMetadata)) {
		vnfDepFlavor = (DeploymentFlavorMetadata) vnfMetadata.getDeploymentFlavor(vnfDepFlavorName);
	    }
	    if (Utils.checkNull(vnfDepFlavor)) {
		NSOUtils.logValidationException(log, false, "nso.vnf.flavor.notExist", vnfDepFlavorName, vnfdName);
	    }

	    // The NS's vimId characteristic is stored on the device as dataCenterName, which
	    // clearVNFResources and populateVnfRequest later read.
	    String vimId = NSOUtils.getCharValue(ns, "vimId");
	    if (Utils.isEmpty(vimId)) {
		NSOUtils.logValidationException(log, false, "nso.vimId.null");
	    }
	    NSOUtils.setValue(vnf, "dataCenterName", vimId);

	    String nsdName = null;
	    NSDMetadata nsMetadata = null;

	    if (!Utils.checkNull(ns)) {
		nsdName = ns.getSpecification().getName();
		List nsMetadatas = (List) NSOHelper.getDescriptorManager()
			.findNSDescriptors(nsdName);
		if (!Utils.isEmpty(nsMetadatas)) {
		    nsMetadata = (NSDMetadata) nsMetadatas.get(0);
		}
	    }

	    // Security groups come from the extensions of the constituent VNFD, ignoring case on the
	    // name, within the NS deployment flavor named by the NS flavorName characteristic; a later
	    // match overwrites an earlier one. Without NS metadata, the empty ExtensionMetadata
	    // created here is used.
	    String serviceDeploymentFlavor = NSOUtils.getCharValue(ns,
		    "flavorName");

	    ExtensionMetadata extensions = new ExtensionMetadata();
	    if (null != nsMetadata) {

		List<ServiceDeploymentFlavorMetadata> sfmdList = nsMetadata
			.getServiceDeploymentFlavors();
		for (ServiceDeploymentFlavorMetadata sfmd : sfmdList) {
		    // Checking SDF with one added in NS service
		    if (serviceDeploymentFlavor.equalsIgnoreCase(sfmd
			    .getName())) {

			List<ConstituentVNFDMetadata> cvnfList = sfmd
				.getConstituentVNFDs();
			for (ConstituentVNFDMetadata vnfMetaInfo : cvnfList) {
			    // Checking VNFD with one added in service
			    if (vnfdName
				    .equalsIgnoreCase(vnfMetaInfo
					    .getVnfDescriptor().getName())) {
				extensions = vnfMetaInfo.getExtensions();
			    }
			}
		    }
		}

	    }

	    // Group names are comma-joined as in allocateResourcesToVNFServiceConfig (web and db give
	    // web,db) and stored only when at least one exists.
	    if (!Utils.checkNull(extensions)) {
		List<SecurityGroupMetadata> securityGroupList = extensions
			.getSecurityGroup();
		String securityGroups = "";

		for (SecurityGroupMetadata securityGroup : securityGroupList) {
		    securityGroups = securityGroups + "," + securityGroup.getName();
		}
		if (!securityGroups.isEmpty()) {
		    NSOUtils.setValue(vnf, "securityGroups", securityGroups.substring(1));
		}
	    }
	    ldMgr.flushTransaction();

	    // Device interfaces are created from the descriptor's connection points after the flush.
	    // These are the interfaces that allocateResourcesToVNFServiceConfig later matches to
	    // virtual links.
	    NSOUtils.createDIsFromCPMetaData(vnf, vnfMetadata.getConnectionPoints());

	} finally {
	    biMgr.flushTransaction();
	    biMgr.switchContext(previousBI, null);
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting VNFServiceHelper.createVNF");
	}
	return vnf;
    }

    /**
     * Creates a device from a discovery parameter map. The spec named by vnfdName is required;
     * without it an error is logged and null is returned. Matching parameters become
     * characteristics before creation, and the first device the manager returns is the result.
     */
    private static LogicalDevice createLogicalDevice(Map<String, Object> parameterMap) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering VNFServiceHelper.createLogicalDevice");
	}
	LogicalDevice ld = null;
	LogicalDevice createdLd = null;
	LogicalDeviceManager ldMgr = (LogicalDeviceManager) PersistenceHelper.makeLogicalDeviceManager();
	Collection<LogicalDevice> lds = null;
	String vnfName = (String) parameterMap.get("vnfName");
	String vnfdName = (String) parameterMap.get("vnfdName");

	lds = new ArrayList();
	ld = ldMgr.makeLogicalDevice();

	ld.setName(vnfName);
	LogicalDeviceSpecification ldSpec = (LogicalDeviceSpecification) EntityUtils
		.getSpecification(LogicalDeviceSpecification.class, vnfdName);

	if (null != ldSpec) {
	    ld.setSpecification(ldSpec);
	    if ((parameterMap != null) && (parameterMap.size() > 0)) {
		populateLogicalDeviceFromParams(
			(HashMap) parameterMap, ld, ldSpec);
	    }
	    lds.add(ld);
	    if (log.isDebugEnabled()) {
		log.debug("", "Creating the VNF in NSO.");
	    }
	    lds = ldMgr.createLogicalDevice(lds);
	    if (!Utils.isEmpty(lds)) {
		createdLd = lds.iterator().next();
	    }
	} else {
	    log.error("", "The VNF does not have an associated descriptor, hence it cannot be created in NSO.");
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting VNFServiceHelper.createLogicalDevice");
	}
	return createdLd;
    }

    /**
     * Reconciles the servers the VIM reports with inventory devices, matched by external id. Known
     * devices only have their host characteristic synced, and unknown servers are created as
     * devices from NSOUtils.populateParameterMap. The returned text counts only newly created
     * devices, so three new servers and two known ones give a count of 3.
     */
    public static String discoverVNFs(String vimId) throws Exception {
	if (log.isDebugEnabled()) {
	    log.debug("", "Start of VNFServiceHelper.discoverVNFs");
	}
	String response = "";

	// 1. get the VIM details from the Id
	CustomObject vimObj = NSOUtils.getCustomObjectById(vimId, "VIM");
	NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);

	// 2. Get the NFVIManager using the VIM details
	NFVIManager nfviMgr = (NFVIManager) NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());

	// 3. Get the current list of VMs from the VIM
	List<NFVIServerInfo> serversList = nfviMgr.getServers(vimInfo);
	List<LogicalDevice> discoveredVNFs = new ArrayList();

	int discoveredVnfCount = 0;
	if (!Utils.checkNull(serversList)) {
	    for (NFVIServerInfo server : serversList) {
		// 4. Extract the VM Id
		String serverId = server.getId();
		// Servers without an id are skipped.
		if ((null != serverId)) {
		    // 5. Find the VM Id in NSO
		    LogicalDevice vnf = (LogicalDevice) NSOUtils
			    .findEntityByExtId(LogicalDevice.class, serverId);

		    // If VNF exists, match the host
		    if (null != vnf) {
			if (log.isInfoEnabled()) {
			    log.info("", false, "Found the VNF [" + vnf.getDisplayInfo() + "] in NSO.");
			}
			Map<String, LogicalDeviceCharacteristic> ldCharMap = (Map<String, LogicalDeviceCharacteristic>) vnf.getCharacteristicMap();
			String hostId = null;
			if (ldCharMap != null && ldCharMap.get("host") != null) {
			    hostId = ldCharMap.get("host").getValue();
			}
			String osHostId = server.getHost().getId();
			// The host is updated only when the device already has a host value that differs,
			// ignoring case, from the server's host. A device with no host value is left alone.
			if (hostId != null && !hostId.equalsIgnoreCase(osHostId)) {
			    EntityUtils.setValue(vnf, "host", osHostId);
			    LogicalDeviceManager ldMgr = (LogicalDeviceManager) PersistenceHelper.makeLogicalDeviceManager();
			    ldMgr.flushTransaction();
			}
			continue;
		    }
		    if (log.isDebugEnabled()) {
			log.debug("", "No VNF found with VM id: " + serverId + " in NSO.");
		    }
		    // If not, create the VNF Logical Device entity in NSO
		    // 6. Populate the VNF details
		    Map<String, Object> parameterMap = NSOUtils.populateParameterMap(server);
		    // A null parameter map skips the server, and a device whose spec cannot be found is
		    // not counted.
		    if (null != parameterMap) {
			// 7. Create the VNF
			LogicalDevice ld = createLogicalDevice(parameterMap);
			if (null != ld) {
			    discoveredVnfCount++;
			}
		    }
		}
	    }
	}
	response = discoveredVnfCount + " VNF(s) have been discovered and added to NSO Inventory.";

	if (log.isDebugEnabled()) {
	    log.debug("", "End of VNFServiceHelper.discoverVNFs");
	}
	return response;
    }

    /**
     * Reboots through the southbound client chosen by the device's spec name, with the VIM reached
     * through the device's data center. The request carries the device name and id, and the
     * returned message is fixed text.
     */
    public static String rebootVNF(String vnfId, String action) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to rebootVNF");
	}
	String healResMessage = null;
	// Get the VNF details
	LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, vnfId);
	CustomObject dc = NSOUtils.getDcFromVnf(vnf);
	CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
	LogicalDeviceSpecification ldSpec = vnf.getSpecification();
	SBSytemManager sbMgr = NSOHelper.getSBSystemClient(ldSpec
		.getName());
	NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
	// Invoke reboot operation
	Map<String, String> rebootVNFReq = new HashMap<String, String>();
	rebootVNFReq.put("vnfName", vnf.getName());
	rebootVNFReq.put("vnfId", vnfId);
	sbMgr.rebootVNF(vimInfo, rebootVNFReq);

	healResMessage = getRebootMessage();

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from rebootVNF");
	}
	return healResMessage;
    }

    /**
     * Builds the instantiation request map from inventory. It gathers flavor sizing from the VNF
     * descriptor, the server group from the NS, one port map per connection point of the latest
     * VNF service configuration, and metadata naming the services. It also builds comma lists that
     * pair each network with its router, provider network and external flag.
     */
    public static Map populateVnfRequest(LogicalDevice vnf, String interactionId) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Start of VNFServiceHelper.populateVnfRequest");
	}

	Map<String, Object> vnfRequest = new HashMap();
	String url = NSOUtils.getNSOServerURL();
	// The callback path is appended directly to the server URL, with no separator added.
	url = url + "ocnso/1.1/callback/status";
	String vnfName = vnf.getName();
	String vnfdName = vnf.getSpecification().getName();
	Map<String, Object> flavorInfo = new HashMap();
	String imageName = NSOUtils.getCharValue(vnf, "imageName");
	String flavor = NSOUtils.getCharValue(vnf, "deploymentFlavor");
	String hostId = NSOUtils.getCharValue(vnf, "host");
	String azName = NSOUtils.getCharValue(vnf, "availabilityZoneName");
	String vimId = NSOUtils.getCharValue(vnf, "dataCenterName");
	String sgID = null;

	NSDMetadata nsMetadata = null;
	Service vnfService = VNFServiceHelper.getVNFService(vnf);
	Service nsService = NSOUtils.getNSFrmVNF(vnf);
	// Flavor and server group are looked up only when the VNF belongs to a network service.
	// Otherwise the flavor map stays empty and serverGroupId stays null.
	if (!Utils.checkNull(nsService)) {
	    List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager().findNSDescriptors(nsService.getSpecification().getName());
	    if (!Utils.isEmpty(nsMetadatas)) {
		nsMetadata = (NSDMetadata) nsMetadatas.get(0);
	    }
	    if (!Utils.checkNull(nsService.getCharacteristicMap()) && !Utils.checkNull(nsService.getCharacteristicMap().get("serverGroup"))) {
		sgID = ((ServiceCharacteristic) nsService.getCharacteristicMap().get("serverGroup")).getValue();
	    }
	    VNFDMetadata vnfMetadata = null;
	    List<VNFDMetadata> vnfMetadatas = (List) NSOHelper.getDescriptorManager().findVNFDescriptors(vnfdName);
	    if (!Utils.isEmpty(vnfMetadatas)) {
		vnfMetadata = (VNFDMetadata) vnfMetadatas.get(0);
	    }
	    List<DeploymentFlavorMetadata> deploymentFlavors = null;
	    if (!Utils.checkNull(vnfMetadata)) {
		deploymentFlavors = vnfMetadata.getDeploymentFlavors();
	    }
	    if (!Utils.isEmpty(deploymentFlavors)) {
		DeploymentFlavorMetadata depFlavor;
		for (Iterator localIterator1 = deploymentFlavors.iterator(); localIterator1.hasNext();) {
		    depFlavor = (DeploymentFlavorMetadata) localIterator1.next();
		    // The flavor whose name equals the device's deploymentFlavor supplies cpu, memory and
		    // disk. The int cast applies to getMemory() before the multiplication, so a memory of
		    // 4 gives 4096.
		    if (flavor.equals(depFlavor.getName())) {
			flavorInfo.put("flavorName", flavor);
			flavorInfo.put("cpu", depFlavor.getVcpus());
			flavorInfo.put("memory", (int) depFlavor
				.getMemory() * 1024);
			flavorInfo.put("disk", (int) depFlavor.getDisk());
			break;
		    }
		}
	    }
	}

	List<Map> networksList = null;
	Map[] networks = null;
	List<VLDMetadata> virtualLinkDescriptors = null;
	// networksList exists only when the NS descriptor has virtual links. Otherwise the port maps
	// are built but not collected.
	if (!Utils.checkNull(nsMetadata)) {
	    virtualLinkDescriptors = nsMetadata.getVirtualLinkDescriptors();
	    if (!Utils.isEmpty(virtualLinkDescriptors)) {
		// Preallocate the list by VLDs Size and then reorder if needed according to VLDs
		networks = new Map[virtualLinkDescriptors.size()];
		networksList = new ArrayList(virtualLinkDescriptors.size());
	    }
	}
	Set<IPv4Address> ports = null;

	// The path read is the first configuration after sorting, its first top-level item, that
	// item's first vnf child, and that child's ConnectionPoint items.
	ServiceConfigurationVersion latestVnfServConfig = getVnfServiceConfig(vnf);
	
	List<ServiceConfigurationItem> configItems = latestVnfServConfig.getConfigItems();

	List<ServiceConfigurationItem> vnfItems = ConfigUtils.getChildConfigItems(configItems.get(0), "vnf");

	List<ServiceConfigurationItem> cpItems = ConfigUtils.getChildConfigItems(vnfItems.get(0), "ConnectionPoint");
	String extNetId = null;
	String providerNetworkName = null;
	String externalRouterName = null;
	String isExternal = null;

	StringBuilder extRouterNames = new StringBuilder();
	StringBuilder providerNetworkNames = new StringBuilder();
	StringBuilder isExternalValues = new StringBuilder();
	
	/*
	 * Consider CP -> Network(vld metadata) and then fetches IP & network id.
	 */
	for (ServiceConfigurationItem cpItem : cpItems) {
	    List<ServiceConfigurationItem> networkItems = ConfigUtils.getChildConfigItems(cpItem, "network");
	    // Per connection point, only the first network item, the first port item and the first
	    // IPv4 address referenced by that port are read. isDhcpEnabled goes through
	    // Boolean.parseBoolean, so a missing value counts as false.
	    ServiceConfigurationItem networkItem = networkItems.get(0);
	    boolean isDHCP = Boolean.parseBoolean(NSOUtils.getCharValue(networkItem, "isDhcpEnabled"));
	    String isDHCPEnabled = String.valueOf(isDHCP);

	    List<ServiceConfigurationItem> portItems = ConfigUtils.getChildConfigItems(cpItem, "port");

	    ServiceConfigurationItem portItem = portItems.get(0);
	    ports = (Set<IPv4Address>) ConfigUtils.getReferedEntities(portItem, IPv4Address.class, true);
	    IPv4Address vnfPort = ports.iterator().next();
	    String subnetID = NSOUtils.getCharValue(vnfPort, "extSubnetId");
	    String networkId = NSOUtils.getCharValue(vnfPort, "extNetId");
	    String portId = NSOUtils.getSafeValue(NSOUtils.getCharValue(vnfPort, "externalID"));

	    // The subnet is found by the port's external subnet id within the VIM whose id was read
	    // from the dataCenterName characteristic.
	    IPSubnet subnet = NSOUtils.findEntityByExternalIdAndVIMId(IPSubnet.class, subnetID, vimId);
	    extNetId = NSOUtils.getCharValue(subnet, "extNetId");
	    providerNetworkName = NSOUtils.getCharValue(subnet, "providerNetworkName");
	    externalRouterName = NSOUtils.getCharValue(subnet, "externalRouterName");
	    isExternal = NSOUtils.getCharValue(cpItem, "isExternal");
	    // Each entry pairs the network's external id with a value using an asterisk, and entries
	    // are separated by commas. Networks n1 and n2 with routers r1 and r2 give n1*r1,n2*r2.
	    if (extRouterNames.length() > 0) {
		extRouterNames.append(",");
	    }
	    extRouterNames.append(extNetId);
	    extRouterNames.append("*");
	    extRouterNames.append(externalRouterName);
	    
	    if (providerNetworkNames.length() > 0) {
		providerNetworkNames.append(",");
	    }
	    providerNetworkNames.append(extNetId);
	    providerNetworkNames.append("*");
	    providerNetworkNames.append(providerNetworkName);
	    
	    if (isExternalValues.length() > 0) {
		isExternalValues.append(",");
	    }
	    isExternalValues.append(extNetId);
	    isExternalValues.append("*");
	    isExternalValues.append(isExternal);
	    
	    
	    Map portsMap = new HashMap();
	    portsMap.put("network_id", networkId);
	    portsMap.put("subnetId", subnetID);
	    portsMap.put("id", portId);
	    portsMap.put("id", portId);
	    portsMap.put("mac_address", vnfPort.getMacAddress());
	    portsMap.put("ip_address", vnfPort.getAddress());
	    portsMap.put("enableDHCP", isDHCPEnabled);
	    portsMap.put("subnetPrefix", Integer.toString(subnet
		    .getPrefixLength()));
	    portsMap.put("subnetGateway", NSOUtils.getCharValue(subnet,
		    "gatewayIP"));
	    // vnfdCPName rebuilds the spec:interface key, for example vFW:eth0, in the same form used
	    // for virtual-link lookups in allocateResourcesToVNFServiceConfig.
	    Set<DeviceInterface> dis = (Set<DeviceInterface>) ConfigUtils.getReferedEntities(cpItem, DeviceInterface.class, true);
	    if (!Utils.isEmpty(dis)) {
		String portName = dis.iterator().next().getName();
		String vnfdCPName = vnf.getSpecification().getName() + ":" + portName;
		portsMap.put("vnfdCPName", vnfdCPName);
	    }

	    if (log.isDebugEnabled()) {
		log.debug("", "VNFServiceHelper : populateVnfRequest() :: " + "Ports Map --> " + portsMap);
	    }
	    if (!Utils.checkNull(networksList)) {
		networksList.add(portsMap);
	    }
	}
	networksList = NSOUtils.reArrangePorts(networksList, virtualLinkDescriptors);
	Map<String, Object> additionalInfo = new HashMap();
	// A LinkedHashMap keeps the metadata keys in insertion order: the instantiated flag first,
	// then the VNF and NS service ids when they are known.
	Map<String, String> metadataMap = new LinkedHashMap();
	metadataMap.put("Instantiated by NSO", "true");

	if (!Utils.checkNull(vnfService)) {
	    metadataMap.put("NSO VNF Service Id", vnfService.getId());
	}
	if (!Utils.checkNull(nsService)) {
	    metadataMap.put("NSO NS Service Id", nsService.getId());
	}
	additionalInfo.put("metadata", metadataMap);

	additionalInfo.put("availability_zone", azName);

	vnfRequest.put("callbackUrl", url);
	vnfRequest.put("interactionID", interactionId);
	vnfRequest.put("vnfName", vnfName);
	vnfRequest.put("vnfdName", vnfdName);
	vnfRequest.put("networks", networksList);
	vnfRequest.put("flavor", flavorInfo);
	vnfRequest.put("imageName", imageName);
	vnfRequest.put("serverGroupId", sgID);
	vnfRequest.put("hostId", hostId);
	vnfRequest.put("params", additionalInfo);
	vnfRequest.put("providerNetworkNames", providerNetworkNames.toString());
	vnfRequest.put("extRouterNames", extRouterNames.toString());
	vnfRequest.put("isExternal", isExternalValues.toString());

	if (log.isDebugEnabled()) {
	    log.debug("", "End of VNFServiceHelper.populateVnfRequest");
	}

	return vnfRequest;
    }

    /**
     * Returns the first configuration, after sorting, of the service that consumes the device's
     * current assignment. Returns null when the device is unassigned or is consumed by something
     * other than a service.
     */
    public static ServiceConfigurationVersion getVnfServiceConfig(LogicalDevice ld) {
	if (log.isDebugEnabled()) {
	    log.debug("", "Start of VNFServiceHelper.getVnfServiceConfig");
	}
	ServiceConfigurationVersion latestVnfServConfig = null;
	LogicalDeviceAssignment ldAssignment = ld.getCurrentAssignment();

	if (ldAssignment != null) {
	    Object assignEntity = ldAssignment.getConsumer();
	    if (assignEntity instanceof Service) {
		Service vnfService = (Service) assignEntity;
		if (!Utils.checkNull(vnfService)) {
		    // sortConfigurations must run before index 0 is read, because the first entry is taken
		    // as the current configuration.
		    vnfService.sortConfigurations();
		    List<ServiceConfigurationVersion> vnfConfigs = vnfService.getConfigurations();
		    // Consider top config item as the current one.
		    latestVnfServConfig = vnfConfigs.get(0);
		}
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Start of VNFServiceHelper.getVnfServiceConfig");
	}
	return latestVnfServConfig;
    }

    public static void processCreateAlarms(LogicalDevice startedVNF, NFVIVimInfo vimInfo) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to VNFServiceHelper.processCreateAlarms");
	}

	// Alarms are set only when a monitoring manager exists for the VNF's descriptor name;
	// otherwise a warning is logged.
	VNFMonitoringManager vnfMonitoringMgr = (VNFMonitoringManager) NFVIAdapterHelper.getVNFMonitorManager(startedVNF.getSpecification().getName());

	if (vnfMonitoringMgr != null) {

	    String url = NSOUtils.getNSOServerURLwithCredentials();
	    String vmId = NSOUtils.getCharValue(startedVNF, "externalID");
	    if (log.isDebugEnabled()) {
		log.debug("", "Create alarm for VNF :" + vmId + " for auto heal/auto scale.");
	    }
	    String nsId = null;
	    String nsdName = null;
	    NSDMetadata nsMetadata = null;
	    Service nsService = NSOUtils.getNSFrmVNF(startedVNF);

	    if (!Utils.checkNull(nsService)) {
		nsId = nsService.getId();
		nsdName = nsService.getSpecification().getName();
		List nsMetadatas = (List) NSOHelper.getDescriptorManager()
			.findNSDescriptors(nsdName);
		if (!Utils.isEmpty(nsMetadatas)) {
		    nsMetadata = (NSDMetadata) nsMetadatas.get(0);
		}
	    }
	    String vnfId = startedVNF.getId();
	    // The heal callback is the credentialed server URL followed by the vnf path, the VNF id
	    // and heal. The scale callback goes through the ns path with the NS id, scale and the VNF
	    // id. nsId is null when the VNF has no network service.
	    String healUrl = new StringBuilder().append(url).append(
		    "ocnso/1.1/vnf").append("/")
		    .append(vnfId).append("/")
		    .append("heal").toString();

	    String scaleUrl = new StringBuilder().append(url).append(
		    "ocnso/1.1/ns").append("/")
		    .append(nsId).append("/")
		    .append("scale")
		    .append("/").append(vnfId).toString();

	    String vnfName = startedVNF.getName();
	    String vnfdName = startedVNF.getSpecification().getName();

	    String serviceDeploymentFlavor = NSOUtils.getCharValue(nsService,
		    "flavorName");
	    // Assurance parameters come from the constituent VNFD whose name matches the descriptor
	    // name, ignoring case, under the NS deployment flavor named by the NS flavorName
	    // characteristic.
	    List<AssuranceParameterMetadata> kpiList = null;
	    if (null != nsMetadata) {
		List<ServiceDeploymentFlavorMetadata> sfmdList = nsMetadata
			.getServiceDeploymentFlavors();
		for (ServiceDeploymentFlavorMetadata sfmd : sfmdList) {
		    if (serviceDeploymentFlavor.equalsIgnoreCase(sfmd
			    .getName())) {
			List<ConstituentVNFDMetadata> cvnfList = sfmd
				.getConstituentVNFDs();
			for (ConstituentVNFDMetadata vnfMetadata : cvnfList) {
			    if (vnfdName
				    .equalsIgnoreCase(vnfMetadata
					    .getVnfDescriptor().getName())) {
				kpiList = vnfMetadata.getAssuranceParameters();
			    }
			}
		    }
		}
	    }

	    Map<String, Object> healRequest = new HashMap();
	    Map<String, Object> scaleRequest = new HashMap();
	    Map<String, Object> request = new HashMap();
	    if (!Utils.isEmpty(kpiList)) {
		// Each KPI whose action is heal or scale leads to one createAlarms call. The KPI id
		// becomes the meter name, and its value and condition become the threshold and comparison
		// operator. One request map is shared per action, so each call overwrites the alarm
		// parameters of the previous one, and a failing call is logged as a validation exception.
		for (AssuranceParameterMetadata kpi : kpiList) {

		    if ("heal"
			    .equalsIgnoreCase(kpi.getAction())) {

			Map<String, Object> alarmParameters = new HashMap();
			alarmParameters.put("meter_name", kpi.getId());
			alarmParameters.put("threshold",
				kpi.getValue());
			alarmParameters.put("comparison_operator",
				kpi.getCondition());
			healRequest.put("vimInfo", vimInfo);
			healRequest.put("vmId", vmId);
			healRequest.put("vnfName", vnfName);
			healRequest.put("vnfdName", vnfdName);
			healRequest.put("callbackUrl", healUrl);
			healRequest.put("alarmParams",
				alarmParameters);

			try {
			    vnfMonitoringMgr.createAlarms(healRequest);
			} catch (Exception e) {
			    log.validationException("", new ValidationException(e), new Object[0]);
			}
		    } else if ("scale"
			    .equalsIgnoreCase(kpi.getAction())) {
			Map<String, Object> alarmParameters = new HashMap();
			alarmParameters.put("meter_name", kpi.getId());
			alarmParameters.put("threshold",
				kpi.getValue());
			alarmParameters.put("comparison_operator",
				kpi.getCondition());
			scaleRequest.put("vimInfo", vimInfo);
			scaleRequest.put("vmId", vmId);
			scaleRequest.put("vnfName", vnfName);
			scaleRequest.put("vnfdName", vnfdName);
			scaleRequest.put("callbackUrl", scaleUrl);
			scaleRequest.put("alarmParams",
				alarmParameters);
			try {
			    vnfMonitoringMgr.createAlarms(scaleRequest);
			} catch (Exception e) {
			    log.validationException("", new ValidationException(e), new Object[0]);
			}
		    } else {
			Map<String, Object> parameters = new HashMap();
			parameters.put("meter_name", kpi.getId());
			parameters.put("threshold", kpi.getValue());
			parameters.put("comparison_operator",
				kpi.getCondition());
			request.put("vimInfo", vimInfo);
			request.put("vmId", vmId);
			request.put("vnfName", vnfName);
			request.put("vnfdName", vnfdName);
			request.put("alarmParams", parameters);

		    }
		}
	    }
	} else if (log.isWarnEnabled()) {
	    log.warn("", false, "Bypassing the VNFMonitoringManager as it is not defined for " + startedVNF.getSpecification().getName());
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from VNFServiceHelper.processCreateAlarms");
	}
    }

    /**
     * Returns the IPv4 addresses on the port items of those connection points whose virtual link
     * in the NS descriptor has type MANAGEMENT. A null device gives an empty list.
     */
    public static List<IPv4Address> getManagementTypeIPs(LogicalDevice vnf)
	    throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to getManagementTypeIPs");
	}
	List resp = new ArrayList<IPv4Address>();

	if (Utils.checkNull(vnf)) {
	    return resp;
	}

	ServiceConfigurationVersion vnfServiceConfig = VNFServiceHelper.getVnfServiceConfig(vnf);

	Service nsService = NSOUtils.getNSFrmVNF(vnf);
	List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager()
		.findNSDescriptors(nsService.getSpecification().getName());
	NSDMetadata nsMetadata = null;
	if (!Utils.isEmpty(nsMetadatas)) {
	    nsMetadata = (NSDMetadata) nsMetadatas.get(0);
	}

	ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(
		vnfServiceConfig, "vnf");

	List<ServiceConfigurationItem> cpItems = ConfigUtils
		.getChildConfigItems(vnfItem, "ConnectionPoint");
	for (ServiceConfigurationItem configItem : cpItems) {
	    // The connection point item's reference is read as the device interface, and its name
	    // builds the spec:interface key for the virtual-link lookup.
	    ConfigurationReference cr = (ConfigurationReference) configItem.getReference();
	    DeviceInterface port = (DeviceInterface) cr.getReferenced();
	    String cpNameCombi = vnf.getSpecification().getName() + ":" + port.getName();
	    VLDMetadata vldMetadata = null;
	    if (!Utils.checkNull(nsMetadata)) {
		vldMetadata = nsMetadata.getVLDMetadataByCP(cpNameCombi);
	    }
	    if (!Utils.checkNull(vldMetadata)) {
		if ("MANAGEMENT".equals(vldMetadata.getType())) {
		    ServiceConfigurationItem portItem = ConfigUtils
			    .getConfigItem(configItem, "port");
		    ConfigurationReference portReference = (ConfigurationReference) portItem.getReference();
		    IPv4Address ipAddress = (IPv4Address) portReference.getReferenced();
		    resp.add(ipAddress);
		}
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from getManagementTypeIPs");
	}

	return resp;
    }

    /**
     * Asks the monitoring manager for the VNF's descriptor to delete the VNF's alarms, identified
     * by VM id, names and device id. Failures are logged as validation exceptions, and a missing
     * manager only triggers a warning.
     */
    public static void processDeleteAlarms(NFVIVimInfo vimInfo, String vmId, LogicalDevice startedVNF) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to processDeleteAlarms");
	}
	VNFMonitoringManager vnfMonitoringMgr = NFVIAdapterHelper.getVNFMonitorManager(startedVNF.getSpecification().getName());
	Map<String, Object> request = new HashMap();
	request.put("vimInfo", vimInfo);
	request.put("vmId", vmId);
	request.put("vnfName", startedVNF.getName());
	request.put("vnfdName", startedVNF.getSpecification().getName());
	request.put("vnfId", startedVNF.getId());
	try {
	    if (vnfMonitoringMgr != null) {
		vnfMonitoringMgr.deleteAlarms(request);
	    } else if (log.isWarnEnabled()) {
		log.warn("", false, "Bypassing the VNFMonitoringManager as it is not defined for " + startedVNF.getSpecification().getName());
	    }
	} catch (Exception e) {
	    log.validationException("", new ValidationException(e), new Object[0]);
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from processDeleteAlarms");
	}
    }

    /**
     * Updates resource counts for the flavor and descriptor on the host the VNF landed on, passing
     * true, whereas postTerminateUpdateResourceCount passes false. The availability zone is the
     * source of the host's first custom-object relation, and it is updated too only when the VNF's
     * network service has server groups enabled.
     */
    public static void postInstantiateUpdateResourceCount(LogicalDevice startedVNF, CustomObject hostObj) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to postInstantiateUpdateResourceCount");
	}
	String flavorName = NSOUtils.getCharValue(startedVNF, "deploymentFlavor");
	String vnfdName = startedVNF.getSpecification().getName();
	CustomObject azObj = null;
	ResourceOrchestrator rOrchestrator = new ResourceOrchestrator();

	ResourceRequirement resourceRequirements = rOrchestrator.getResourceRequirements(flavorName, vnfdName, null);

	Service nsService = NSOUtils.getNSFrmVNF(startedVNF);
	if (!Utils.checkNull(nsService)) {
	    boolean isNSSGEnabled = NetworkServiceHelper.isNetServiceSGEnabled(nsService);

	    if (isNSSGEnabled) {
		Set<CustomObjectCustomObjectRel> parentCORels = hostObj.getFromCustomObjects();
		if (!Utils.isEmpty(parentCORels)) {
		    azObj = ((CustomObjectCustomObjectRel) parentCORels.iterator().next()).getFromCustomObject();
		}
	    }
	}

	rOrchestrator.updateResourceCountOnEntity(hostObj, resourceRequirements, true);
	if (!Utils.checkNull(azObj)) {
	    rOrchestrator.updateResourceCountOnEntity(azObj, resourceRequirements, true);
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from postInstantiateUpdateResourceCount");
	}
    }

    /**
     * Updates counts with false on the host named by the VNF's host characteristic, found by
     * external id within the VIM of the VNF's data center. The host's first parent custom object
     * is updated too whenever the VNF has a network service. With no host value, or no matching
     * host object, nothing is updated.
     */
    public static void postTerminateUpdateResourceCount(
	    LogicalDevice vnf) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to postTerminateUpdateResourceCount");
	}
	String flavorName = NSOUtils.getCharValue(vnf, "deploymentFlavor");
	String vnfdName = vnf.getSpecification().getName();
	String hostId = NSOUtils.getCharValue(vnf, "host");

	CustomObject dc = NSOUtils.getDcFromVnf(vnf);
	String vimId = NSOUtils.getVIMId(dc.getId());

	if (Utils.isEmpty(hostId)) {
	    return;
	}

	CustomObject hostObj = (CustomObject) NSOUtils.findEntityByExternalIdAndVIMId(CustomObject.class, hostId, vimId);

	if (Utils.checkNull(hostObj)) {
	    return;
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Found hostObject with name : " + hostObj.getName());
	}

	CustomObject azObj = null;
	ResourceOrchestrator rOrchestrator = new ResourceOrchestrator();

	ResourceRequirement resourceRequirements = rOrchestrator.getResourceRequirements(flavorName, vnfdName, null);

	Service nsService = NSOUtils.getNSFrmVNF(vnf);
	if (!Utils.checkNull(nsService)) {
	    Set<CustomObjectCustomObjectRel> parentCORels = hostObj
		    .getFromCustomObjects();
	    if (!Utils.isEmpty(parentCORels)) {
		azObj = ((CustomObjectCustomObjectRel) parentCORels.iterator().next()).getFromCustomObject();
	    }
	}

	rOrchestrator.updateResourceCountOnEntity(hostObj, resourceRequirements, false);
	if (!Utils.checkNull(azObj)) {
	    rOrchestrator.updateResourceCountOnEntity(azObj, resourceRequirements, false);
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from postTerminateUpdateResourceCount");
	}

    }

    /**
     * Asks the southbound client for the VIM server with the device's external id and returns its
     * status. Returns null when the device has no external id or the lookup throws a
     * ValidationException.
     */
    public static String getSBSystemVNFStatus(LogicalDevice vnf) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to getSBSystemVNFStatus");
	}
	CustomObject dc = NSOUtils.getDcFromVnf(vnf);
	CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
	NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
	String vnfStatus = null;
	String vnfExtId = NSOUtils.getCharValue(vnf, "externalID");
	if (!Utils.isEmpty(vnfExtId)) {
	    SBSytemManager sbMgr = NSOHelper
		    .getSBSystemClient(vnf.getSpecification().getName());

	    try {
		NFVIServerInfo vnfDetails = sbMgr.getVNFDetails(vimInfo, vnfExtId);
		vnfStatus = vnfDetails.getStatus();
	    } catch (ValidationException ve) {
		ve.printStackTrace();
	    }
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from getSBSystemVNFStatus");
	}
	return vnfStatus;
    }

    /**
     * The request's VNF name plus a suffix, so fw1 gives fw1_instantiateBI.
     */
    public static String getInstantiateBIName(
	    VirtualNetworkFunctionInfo vnfInfo) {
	return vnfInfo.getName() + "_instantiateBI";
    }

    public static String getInstantiateBIDescription(
	    VirtualNetworkFunctionInfo vnfInfo) {
	return "BI for instantiating VNF";
    }

    public static String getConfigureBIDescription(Service vnfService) {
	return "BI for Configuring VNF";
    }

    public static String getConfigureBIName(Service vnfService) {
	String prefix = getPrefix(vnfService);
	return prefix + "_configureBI";
    }

    public static String getTerminateBIName(Service vnfService) {
	String prefix = getPrefix(vnfService);
	return prefix + "_terminateBI";
    }

    public static String getTerminateBIDescription(Service vnfService) {
	return "BI for terminating VNF";
    }

    public static String getUpgradeBIName(Service vnfService) {
	String prefix = getPrefix(vnfService);
	return prefix + "_upgradeBI";
    }

    public static String getUpgradeBIDescription(Service vnfService) {
	return "BI for upgrading VNF";
    }

    public static String getVNFServiceName(VirtualNetworkFunctionInfo vnfInfo) {
	return vnfInfo.getName()
		+ vnfInfo.getDescriptorName() + "_Service";
    }

    public static String getReplaceBIName(Service vnfService) {
	String prefix = getPrefix(vnfService);
	return prefix + "_replaceBI";
    }

    // This operation returns the prefix value for naming the BI
    // If vnf associated with the service is not found then the service id is used as prefix
    // to the operation name
    private static String getPrefix(Service vnfService) {
	String prefix = vnfService.getId();
	try {
	    // A service whose vnf item holds device fw1 yields fw1, so getConfigureBIName gives
	    // fw1_configureBI and getTerminateBIName gives fw1_terminateBI.
	    LogicalDevice vnf = getVNF(vnfService);
	    if (!Utils.checkNull(vnf)) {
		prefix = vnf.getName();
	    }
	} catch (ValidationException e) {
	    // Fall back to the service id
	}
	return prefix;
    }


    public static String getReplaceBIDescription(Service vnfService) {
	return "BI for replacing VNF";
    }

    public static String getReplaceMessage() {
	return "Replace VNF is in progress.";
    }

    public static String getRebootMessage() {
	return "VNF has been rebooted successfully.";
    }

    /**
     * Builds a VNF summary from an item's parameters, returning null for items not tagged VNF or
     * with no parameters. id, vnfName and vnfdName are always copied. deploymentFlavor, version,
     * imageName and every other non-null parameter are copied only when the details level asks for
     * VNF characteristics, the others becoming generic name/value parameters.
     */
    public VNFRespInfo getVNFDetails(BusinessInteractionItemType item, long detailsLevel) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to getVNFDetails");
	}

	if (!isVNFItem(item)) {
	    return null;
	}

	// Parameters contain the vnf info
	List<ParameterType> parametersList = item.getParameterList();
	if (Utils.isEmpty(parametersList)) {
	    return null;
	}
	String name = null;
	String value = null;

	Collection<InfoParameter> dynamicParamList = new ArrayList<InfoParameter>();
	DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
	// The details level is checked once, before the loop, to decide whether characteristic fields
	// are wanted.
	boolean isCharInfoRequired = detailsChecker
		.isVNFCharsInfo(detailsLevel);

	VNFRespInfo vnfInfo = new VNFRespInfo();
	for (ParameterType param : parametersList) {
	    name = param.getName();
	    value = NSOUtils.getParameterValue(param);

	    // A repeated parameter overwrites the earlier value for the fixed fields, while repeats
	    // that fall into the default branch are all kept.
	    switch (name) {
	    case "id":
		vnfInfo.setId(value);
		break;

	    case "vnfName":
		vnfInfo.setName(value);
		break;

	    case "vnfdName":
		vnfInfo.setDescriptorName(value);
		break;
	    case "deploymentFlavor":
		if (isCharInfoRequired) {
		    DeploymentFlavorRespInfo flavorInfo = new DeploymentFlavorRespInfo();
		    flavorInfo.setName(value);
		    vnfInfo.setDeploymentFlavorInfo(flavorInfo);
		}
		break;
	    case "version":
		if (isCharInfoRequired) {
		    vnfInfo.setVersion(value);
		}
		break;
	    case "imageName":
		if (isCharInfoRequired) {
		    vnfInfo.setImageName(value);
		}
		break;
	    default:
		if (isCharInfoRequired) {
		    if (!Utils.checkNull(value)) {
			InfoParameter dynamicParam = NSOUtils
				.buildParameter(name, value);
			dynamicParamList.add(dynamicParam);
		    }
		}
		break;
	    }
	}
	if (!Utils.isEmpty(dynamicParamList)) {
	    vnfInfo.setParameters(dynamicParamList
		    .toArray(new InfoParameter[dynamicParamList.size()]));
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from getVNFDetails");
	}
	return vnfInfo;
    }

    public boolean isVNFItem(BusinessInteractionItemType item)
	    throws ValidationException {

	return NSOUtils.serviceContainsTag(item, "VNF");
    }

    /**
     * Gathers VNF summaries from the VNF child interactions of a business interaction, reading
     * only the first item of each child. A null interaction, or one with no VNF children, gives an
     * empty list.
     */
    public static List<VNFRespInfo> getVNFDetailsFromBI(BusinessInteraction bi, long detailsLevel) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to getVNFDetailsFromBI");
	}

	List<VNFRespInfo> list = new ArrayList();
	if (Utils.checkNull(bi)) {
	    return list;
	}
	BusinessInteractionType biType = NSOUtils.getInteractionType(bi);

	List<BusinessInteractionType> childIntercations = NSOUtils.getVNFInteractions(biType);
	if (Utils.isEmpty(childIntercations)) {
	    return list;
	}

	List<BusinessInteractionItemType> allItems = null;
	BusinessInteractionItemType item = null;
	VNFRespInfo vnf = null;

	for (BusinessInteractionType child : childIntercations) {
	    allItems = NSOUtils.getInteractionItems(child);
	    if (!Utils.isEmpty(allItems)) {
		item = allItems.get(0);
		vnf = new VNFServiceHelper().getVNFDetails(
			item, detailsLevel);
		if (!Utils.checkNull(vnf)) {
		    list.add(vnf);
		}
	    }
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from getVNFDetailsFromBI");
	}
	return list;

    }

    /**
     * Reads the device assigned to the vnf item of the service's first configuration after
     * sorting. Returns null when there are no configurations, no vnf item, or no assignment on it.
     */
    public static LogicalDevice getVNF(Service vnfService) throws ValidationException {
	LogicalDevice vnf = null;
	if (log.isDebugEnabled()) {
	    log.debug("", "Start of NSOUtils.getVNF(Service)");
	}
	try {
	    vnfService.sortConfigurations();
	    List<ServiceConfigurationVersion> vnfSericeConfigs = vnfService.getConfigurations();
	    if (!Utils.isEmpty(vnfSericeConfigs)) {
		ServiceConfigurationVersion latestConfig = vnfSericeConfigs.get(0);
		ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(latestConfig, "vnf");
		if ((!Utils.checkNull(vnfItem)) && (!Utils.checkNull(vnfItem.getAssignment()))) {
		    vnf = (LogicalDevice) ((LogicalDeviceAssignment) vnfItem.getAssignment()).getResource();
		}
	    }
	} finally {
	    if (log.isDebugEnabled()) {
		log.debug("", "End of NSOUtils.getVNF(Service)");
	    }
	}
	return vnf;
    }

    /**
     * Returns the service that consumes the device's current assignment, or null when the device
     * is unassigned or is consumed by something other than a service.
     */
    public static Service getVNFService(LogicalDevice vnf) {
	Service vnfService = null;
	if (log.isDebugEnabled()) {
	    log.debug("", "Start of NSOUtils.getVNFService(LogicalDevice)");
	}
	LogicalDeviceAssignment ldAssignment = vnf.getCurrentAssignment();
	if ((ldAssignment != null) && ((ldAssignment.getConsumer() instanceof Service))) {
	    vnfService = (Service) ldAssignment.getConsumer();
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "End of NSOUtils.getVNFService(LogicalDevice)");
	}
	return vnfService;
    }

    /**
     * Scans the interaction items whose target is a service configuration and returns a device
     * assigned in the given state. A configuration holding several devices logs a warning, and
     * when several items qualify, the last one scanned decides the result.
     */
    public static LogicalDevice getVNFLDFrmVNFBI(
	    BusinessInteraction vnfBI, AssignmentState assignmentState) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to getVNFLDFrmVNFBI");
	}
	LogicalDevice resVNF = null;
	Collection<BusinessInteractionItem> biItems = RsdodUtils.getBIItems(vnfBI);
	if (!Utils.isEmpty(biItems)) {
	    for (BusinessInteractionItem biItem : biItems) {
		if ((biItem.getToEntity() instanceof ServiceConfigurationVersion)) {
		    Collection<LogicalDevice> assndVNFs = ConfigUtils.getAssignedEntities(
			    (ServiceConfigurationVersion) biItem.getToEntity(), LogicalDevice.class, assignmentState);
		    if (!Utils.isEmpty(assndVNFs)) {
			if (assndVNFs.size() != 1) {
			    log.warn("", false, "More than 1 LD found in BI");
			}
			resVNF = assndVNFs.iterator().next();
		    }
		}
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from getVNFLDFrmVNFBI");
	}
	return resVNF;
    }

    /**
     * True when the service's spec carries a tag whose name is exactly VNF.
     */
    public static boolean isVNFService(Service service){
	boolean resp = false;
	List<TagSpecificationRel> tagRels = service.getSpecification().getTags();
	if (!Utils.isEmpty(tagRels)) {
	    for (Iterator localIterator = tagRels.iterator(); localIterator.hasNext();) { TagSpecificationRel tagRel = (TagSpecificationRel) localIterator.next();
	    if ("VNF".equals(tagRel.getTag().getName())) {
			resp = true;
			break;
		    }
	    }
	}
	return resp;
    }

    /**
     * Builds a body with one change item for the service that consumes the device, carrying
     * itemAction=replace plus the device's name, descriptor and id. With no such service the body
     * has no items.
     */
    public static BusinessInteractionBodyType makeReplaceVNFIBodyType(
	    String vnfId) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to makeReplaceVNFIBodyType");
	}
	BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory
		.newInstance();
	Collection<BusinessInteractionItemType> nsBiItemTypeList = new ArrayList<BusinessInteractionItemType>();

	LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class,
		vnfId);

	Service service = VNFServiceHelper.getVNFService(vnf);

	if (!Utils.checkNull(service)) {
	    BusinessInteractionItemType biItm = BusinessInteractionItemType.Factory
		    .newInstance();
	    ServiceType nsServiceType = RsdodUtils.getServiceType(
		    service.getId(), null, service
		    .getSpecification().getName(), "change");
	    biItm.setService(nsServiceType);

	    ArrayList<ParameterType> paramList = new ArrayList<ParameterType>();

	    paramList
		    .add(RsdodUtils.buildParameter("itemAction",
			    "replace"));
	    paramList.add(RsdodUtils.buildParameter("vnfName", vnf.getName()));
	    paramList.add(RsdodUtils.buildParameter("vnfDescriptorName", vnf
		    .getSpecification().getName()));
	    paramList.add(RsdodUtils.buildParameter("vnfId", vnfId));

	    if (!Utils.isEmpty(paramList)) {
		biItm.setParameterArray(paramList
			.toArray(new ParameterType[0]));
	    }
	    nsBiItemTypeList.add(biItm);

	    biBody.setItemArray(nsBiItemTypeList
		    .toArray(new BusinessInteractionItemType[0]));
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from makeReplaceVNFIBodyType");
	}
	return biBody;
    }

    /**
     * For each connection point of the VNF on a DHCP enabled network, dereferences
     * the port items and unassigns their IP address from the device interface.
     *
     * @param serviceConfig the service configuration version
     * @throws ValidationException in case of errors.
     */
    public static void unreferenceDHCPEnabledIP(ServiceConfigurationVersion serviceConfig) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to unreferenceIPFromPortItems");
	}

	BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
	AssignmentManager assignmentMgr = PersistenceHelper.makeAssignmentManager();

	// The tree is read from the configuration's first top-level item, its first vnf child, and
	// that child's ConnectionPoint items. With no vnf child, nothing is changed.
	List<ServiceConfigurationItem> configItems = serviceConfig.getConfigItems();
	List<ServiceConfigurationItem> vnfItems = ConfigUtils.getChildConfigItems(configItems.get(0), "vnf");
	// There are no VNF items when the configuration has no VNF
	if (!Utils.isEmpty(vnfItems)) {
	    List<ServiceConfigurationItem> cpItems = ConfigUtils.getChildConfigItems(vnfItems.get(0), "ConnectionPoint");
	    if (!Utils.isEmpty(cpItems)) {
		Set<DeviceInterface> dis = null;
		for (ServiceConfigurationItem item : cpItems) {
		    // Per connection point, only the first referenced interface and the first network item
		    // are used, plus, when DHCP is on, the first IPv4 address of the first port item.
		    dis = (Set<DeviceInterface>) ConfigUtils.getReferedEntities(item, DeviceInterface.class, true);
		    DeviceInterface di = dis.iterator().next();
		    List<ServiceConfigurationItem> networkItems = ConfigUtils.getChildConfigItems(item, "network");
		    ServiceConfigurationItem networkItem = networkItems.get(0);
		    boolean isDhcpEnabled = Boolean.parseBoolean(NSOUtils.getCharValue(networkItem, "isDhcpEnabled"));
		    if (isDhcpEnabled) {
			List<ServiceConfigurationItem> portItems = ConfigUtils.getChildConfigItems(item, "port");
			// For DHCP links the port items are dereferenced first, and then the address is read
			// from them and unassigned from the interface.
			configManager.dereferenceInventoryConfigurationItems(portItems);
			Set<IPv4Address> ips = (Set<IPv4Address>) ConfigUtils.getReferedEntities(portItems.get(0), IPv4Address.class, true);
			IPv4Address ip = ips.iterator().next();
			assignmentMgr.unassignResource(di, ip);
			NSOUtils.reportFeedbackErrors(log);
		    }
		}
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from unreferenceIPFromPortItems");
	}
    }

    /**
     * Updates the upgrade details on the VNF logical device
     *
     * @param vnfConfig    The VNF service configuration
     * @param parameterMap The upgrade parameters
     */
    public static void updateVersionDetails(
	    ServiceConfigurationVersion vnfConfig, Map<String, Object> parameterMap) {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering to updateVersionDetails");
	}

	// Same update as processUpgradeVNFInfo, without a checked exception: sets imageName and
	// version on the device assigned to the vnf item from upgradeToImage and upgradeToVersion.
	ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(vnfConfig, "vnf");

	if (!Utils.checkNull(vnfItem)) {
	    if (!Utils.checkNull(vnfItem.getAssignment())) {
		LogicalDeviceAssignment vnfAssgnmnt = (LogicalDeviceAssignment) vnfItem.getAssignment();
		LogicalDevice vnf = (LogicalDevice) vnfAssgnmnt.getResource();

		String upgradeVersion = (String) parameterMap.get("upgradeToVersion");
		String upgradeImage = (String) parameterMap.get("upgradeToImage");

		EntityUtils.setValue(vnf, "imageName", upgradeImage);
		EntityUtils.setValue(vnf, "version", upgradeVersion);
	    }
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting from updateVersionDetails");
	}
    }

    /**
     * The method manages the termination of VNF
     * @param serConfig ServiceConfigurationVersion
     * @param taParams Map<String,Object> ta params
     * @param interactionId String interactionId
     * @throws ValidationException If any exception occur throws validationException
     */
    public void processVNFTermination(ServiceConfigurationVersion serConfig, Map<String, Object> taParams,  String interactionId) throws ValidationException {
	if (log.isDebugEnabled()) {
	    log.debug("", "Entering processVNFTermination");
	}

	List<Map> portList = new ArrayList<Map>();

	// The task parameters supply the VNF names, the data center used to reach the VIM, the encoded
	// ports string, and the router and provider network names passed through to the terminator.
	String vnfName = (String) taParams.get("vnfName");
	String vnfdName = (String) taParams.get("vnfdName");
	String dcName = (String) taParams.get("dataCenterName");
	String ports = (String) taParams.get("ports");
	String extRouterName =	(String) taParams.get("externalRouterName");
    String providerNetworkName = (String) taParams.get("providerNetworkName");
	//Get VIMinfo from DCName
	CustomObject dcObj = NSOUtils.getCustomObject(dcName,
		"Virtual Data Center");
	CustomObject vimObj = NSOUtils.getVIMofDataCenter(dcObj);
	NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);

	String url = NSOUtils.getNSOServerURL();
	url = url + "ocnso/1.1/callback/status";
	Map <String, String> portMap = null;

	//Port details from the TA request
	Map <String, String> portDetails = null;

	String isDhcpEnabled = null;
	boolean isdhcp = false;
	String networkId = null;
	String floatingIP = null;
	String isFloatingIPCreated = null;
	String portExtID = null;

	// The ports string is parsed by getPortParametersMap. A null or empty result means no port is
	// deleted and the request carries an empty port list.
	Map<String, Map<String, String>> portDetailsMap = getPortParametersMap( ports);

	if(portDetailsMap !=null && !portDetailsMap.isEmpty()){
		Set<String> portParamKeySet = portDetailsMap.keySet();

		for(String portTemp: portParamKeySet ){
			portDetails = portDetailsMap.get(portTemp);

			isDhcpEnabled =  portDetails.get("isDhcpEnabled");
			// A missing isDhcpEnabled counts as false; otherwise Boolean.valueOf is used, so only
			// true, ignoring case, enables DHCP.
			isdhcp = Utils.isEmpty(isDhcpEnabled) ? false : Boolean.valueOf(portDetails.get("isDhcpEnabled")).booleanValue();
			networkId = portDetails.get("networkExtId");			
			floatingIP =  portDetails.get("floatingIP");
			isFloatingIPCreated =  portDetails.get("isFloatingIPCreated");
			portExtID =  portDetails.get("externalID");

		    // Every port, DHCP or not, contributes its network id and floating IP details to the
		    // terminator's port list.
		    portMap = new HashMap<String, String>();
		    portMap.put("networkId",networkId);
		    portMap.put("floatingIP", floatingIP);
		    portMap.put("isFloatingIPCreated", isFloatingIPCreated);
		    portList.add(portMap);

			if(log.isDebugEnabled()){
				log.debug("", "cpName: "+	portDetails.get("cpName"));
				log.debug("", "isdhcp: "+isdhcp);
				log.debug("", "portExtID: "+ portExtID);
			}

			// The VIM port is deleted here only for non-DHCP ports that have an external id and
			// whose isPortToBeCreated is absent or true. That is the same condition under which
			// createPort creates one.
			if (!isdhcp  && !Utils.checkBlank(portExtID)) {
				String isPortToBeCreated = portDetails.get("isPortToBeCreated");
				if ((isPortToBeCreated == null) || ("true".equals(isPortToBeCreated))) {
				//Delete the port using its id
				deletePort(portExtID,vimInfo);}
			}
		}
		}
	
	
	if (log.isDebugEnabled()) {
	    log.debug("", "Trying to terminate VNF instance with name: "
		    + vnfName);
	}
	// The request is handed to a VNFTerminator thread, and the method returns without waiting. The
	// interaction id and callback URL travel with the request.
	Map<String, Object> terminateReq = new HashMap<String, Object>();
	terminateReq.put("callbackUrl", url);
	terminateReq.put("interactionID", interactionId);
	terminateReq.put("vnfName", vnfName);
	terminateReq.put("vnfdName", vnfdName);
	terminateReq.put("portList", portList);
	terminateReq.put("extRouterNames", extRouterName);
	terminateReq.put("providerNetworkNames", providerNetworkName);
	terminateVNF(vimInfo, terminateReq);
	if(log.isInfoEnabled()){
		log.debug("","Sent the termination of VNF instance ["+ vnfName +"] request to VNF", false);
	}
    }

    /**
     * Deletes the port with the given id from the VIM.
     *
     * @param portId  the external id of the port
     * @param vimInfo the VIM details
     * @throws ValidationException in case of errors
     */
    private void deletePort(String portId, NFVIVimInfo vimInfo) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Trying to delete port with ID : "
		    + portId);
	}

	// The VIM manager is chosen by the VIM's system, and the port is named to it only by its id in
	// a one-entry map.
	NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
	Map<String, String> portInformation = new HashMap<String, String>(1);
	portInformation.put("id", portId);
	try {
	    resourceMgr.deletePort(vimInfo, portInformation);
	} catch (Exception e) {
	    // A port the VIM cannot delete (already gone, say) is logged, and the termination goes on.
	    log.error("", e);
	    return;
	}
	log.info("", false, "Deleted the port [" + portId + "] from OpenStack."
		, false);
    }
    /**
     * The method manages the instantiation of VNF
     * @param serConfig ServiceConfigurationVersion
     * @param taParams Map<String,Object> ta params
     * @param interactionId String interactionId
     * @throws ValidationException If any exception occur throws validationException
     */
    public void processVNFInstantiation(
	    ServiceConfigurationVersion serConfig, Map<String, Object> taParams, String interactionId) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering processVNFInstantiation");
	}
	String vnfUserName = null;
	String vnfPasswd = null;
	String sgID = null;
	String url = NSOUtils.getNSOServerURL();
	url = url + "ocnso/1.1/callback/status";
	// The device id in the task parameters must name an existing device that belongs to a network
	// service; each failure is reported with its own message key.
	String vnfId = (String) taParams.get("vnfID");
	LogicalDevice vnf = (LogicalDevice) EntityUtils
		.findEntityById(LogicalDevice.class, vnfId);
	if (Utils.checkNull(vnf)) {
	    NSOUtils.logValidationException(log, false,
		    "nso.vnf.notFoundById", vnfId);
	}
	Service nsService = NSOUtils.getNSFrmVNF(vnf);
	if (Utils.checkNull(nsService)) {
	    NSOUtils.logValidationException(log, false,
		    "nso.ns.service.notFoundWithVNF", vnfId);
	}
	String vnfName = (String) taParams.get("vnfName");
	String vnfdName = (String) taParams.get("vnfdName");
	String imageName = (String) taParams.get("imageName");
	String ports = (String) taParams.get("ports");
	String flavor = (String) taParams.get("flavor");
	String dcName = (String) taParams.get("dataCenterName");

	//Get VIMinfo from DCName
	CustomObject dcObj = NSOUtils.getCustomObject(dcName,
		"Virtual Data Center");
	CustomObject vimObj = NSOUtils.getVIMofDataCenter(dcObj);
	NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);
	String availability_zone = (String) taParams.get("availability_zone");
	String extRouterName = (String) taParams.get("externalRouterName");	
    String providerNetworkName = (String) taParams.get("providerNetworkName");
    String isExternal = (String) taParams.get("isExternal");
	HashMap<String, Object> additionalInfo = new HashMap<String, Object>();
	Map flavorInfo = new HashMap();
	NSDMetadata nsMetadata = null;
	List<VNFVersionMetadata> versions = null;
	Map<String, Map<String, String>> portDetailsMap = getPortParametersMap( ports);
	List<Map> networksList = null;
	List<VLDMetadata> virtualLinkDescriptors = null;
	// The first NS and VNF descriptors found are used. The virtual links size the network list and
	// are passed to reArrangePorts.
	List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager().findNSDescriptors(nsService.getSpecification().getName());
	if (!Utils.isEmpty(nsMetadatas)) {
	    nsMetadata = (NSDMetadata) nsMetadatas.get(0);
	}
	virtualLinkDescriptors = nsMetadata.getVirtualLinkDescriptors();

	VNFDMetadata vnfMetadata = null;
	List<VNFDMetadata> vnfMetadatas = (List) NSOHelper.getDescriptorManager().findVNFDescriptors(vnf.getSpecification().getName());
	if (!Utils.isEmpty(vnfMetadatas)) {
	    vnfMetadata = (VNFDMetadata) vnfMetadatas.get(0);
	}
	List<DeploymentFlavorMetadata> deploymentFlavors = vnfMetadata.getDeploymentFlavors();
	if (!Utils.isEmpty(deploymentFlavors)) {
	    DeploymentFlavorMetadata depFlavor;
	    for (Iterator localIterator1 = deploymentFlavors.iterator();  localIterator1.hasNext();) {
		depFlavor = (DeploymentFlavorMetadata) localIterator1.next();
		// The task's flavor name selects cpu, memory and disk from the VNF descriptor. As in
		// populateVnfRequest, memory is cast before the 1024 multiplication, so 4 gives 4096.
		if (flavor.equals(depFlavor.getName())) {
		    flavorInfo.put("flavorName", flavor);
		    flavorInfo.put("cpu", depFlavor.getVcpus());
		    flavorInfo.put("memory", (int) depFlavor
			    .getMemory() * 1024);
		    flavorInfo.put("disk", (int) depFlavor.getDisk());
		    break;
		}
	    }
	}

	// The server group id is the NS's serverGroup characteristic, or null when it is absent.
	if (!Utils.checkNull(nsService.getCharacteristicMap())
		&& !Utils.checkNull(nsService.getCharacteristicMap().get("serverGroup"))) {
	    sgID = ((ServiceCharacteristic) nsService
		    .getCharacteristicMap().get("serverGroup"))
		    .getValue();
	}
	versions = vnfMetadata.getVersions();
	if (!Utils.isEmpty(versions)) {
	    VNFVersionMetadata version;
	    // The first version whose image name equals the task's imageName, ignoring case, supplies
	    // the image login put into the request. With no match, both values stay null.
	    for (Iterator localIterator1 = versions.iterator();  localIterator1.hasNext();) {
		version = (VNFVersionMetadata) localIterator1.next();
		if (imageName.equalsIgnoreCase(version.getImageName())) {
		    vnfUserName = version.getImageUserName();
		    vnfPasswd = version.getImagePasswd();
		    break;
		}
	    }
	}

	// Metadata keeps insertion order. The VNF service id is added only when the task supplies
	// serviceID.
	Map<String, String> metadataMap = new LinkedHashMap();
	metadataMap.put("Instantiated by NSO", "true");
	if (taParams.get("serviceID") != null) {
	    metadataMap.put("NSO VNF Service Id",
		    (String) taParams.get("serviceID"));
	}
	metadataMap.put("NSO NS Service Id", nsService.getId());
	additionalInfo.put("metadata", metadataMap);

	additionalInfo.put("availability_zone", availability_zone);

	networksList = new ArrayList(virtualLinkDescriptors.size());
	Map <String, String> portDetails = null;
	Map <String, String> portsMap =null;

	// Each parsed port goes through createPort, which creates the VIM port for non-DHCP points
	// when isPortToBeCreated allows and returns its map. The maps are then ordered by
	// reArrangePorts.
	if(portDetailsMap !=null && !portDetailsMap.isEmpty()){
		Set<String> portParamKeySet = portDetailsMap.keySet();

		for(String portTemp: portParamKeySet ){
			portDetails = portDetailsMap.get(portTemp);
			portsMap = createPort(vnf, portDetails,vimObj);
			networksList.add(portsMap);
		}
	}
	networksList = NSOUtils.reArrangePorts(networksList, virtualLinkDescriptors);
	Map<String, Object> insRequest = new HashMap<String, Object>();
	insRequest.put("callbackUrl", url);
	insRequest.put("interactionID", interactionId);
	insRequest.put("vnfName", vnfName);
	insRequest.put("vnfdName", vnfdName);
	insRequest.put("networks", networksList);
	insRequest.put("flavor", flavorInfo);
	insRequest.put("imageName", imageName);
	insRequest.put("serverGroupId", sgID);
	insRequest.put("params", additionalInfo);
	insRequest.put("vnfuserName", vnfUserName);
	insRequest.put("vnfPasswd", vnfPasswd);
	insRequest.put("vnfPasswordMD5", NSOUtils.encryptMD5(vnfPasswd));
	insRequest.put("extRouterNames", extRouterName);
	insRequest.put("providerNetworkNames", providerNetworkName);
	insRequest.put("isExternal", isExternal);
		
	// When the device has a securityGroups characteristic, the names are resolved against the VIM,
	// which reports any name it cannot find. The comma-separated names themselves go into the
	// request.
	String instanceSecurityGroups = NSOUtils.getCharValue(vnf, "securityGroups");
	    if( ! Utils.checkNull(instanceSecurityGroups)){
		List<String> securityGroupIds = getSecurityGroupIds(instanceSecurityGroups, vimInfo);
		insRequest.put("securityGroups", instanceSecurityGroups);
	    }
	
	// The subscriber list holds the cidr characteristic of each custom object referenced by the
	// endPoints item of the NS's first configuration after sorting.
	nsService.sortConfigurations();
	List<ServiceConfigurationVersion> nsconfigs = nsService.getConfigurations();
	ServiceConfigurationVersion latestServiceConfigVersion = nsconfigs.get(0);

	ServiceConfigurationItem consumersItem = ConfigUtils.getConfigItem(latestServiceConfigVersion, "endPoints");

	Collection<CustomObject> consumers = ConfigUtils.getReferedEntities(consumersItem, CustomObject.class, true);
	List<String> consumersIp = new ArrayList<String>();
	for (CustomObject consumer : consumers) {
	    consumersIp.add(NSOUtils.getCharValue(consumer, "cidr"));
	}

	insRequest.put("subscriber",consumersIp);

	// Instantiation runs on a VNFInstantiator thread, and this method returns once the thread is
	// started.
	instantiateVNF(vimInfo, insRequest);
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting processVNFInstantiation");
	}
    }

	/**
     * Creates the VIM port of a non-DHCP connection point and returns its details.
     *
     * @param vnf         the VNF logical device
     * @param portDetails the port details from the TA request
     * @param vimObj      the VIM custom object
     * @return the port details for the instantiation request
     * @throws ValidationException in case of errors
     */
    private Map<String, String> createPort(LogicalDevice vnf, Map <String, String> portDetails,CustomObject vimObj) throws ValidationException {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering createPort");
	}

	String portId = null;
	String macAddress = null;
	String isReferredByNSO = null;
	// All inputs come from one parsed port entry. ipAddressId is turned into the port's address
	// through NSOUtils.getStartIPAddr.
	String id = portDetails.get("ipAddressId");
	String subnetId = portDetails.get("subnetExtId");
	String networkId = portDetails.get("networkExtId");
	String isDhcpEnabled =	portDetails.get("isDhcpEnabled");		
	String cpName = portDetails.get("cpName");
	String ipAddress = NSOUtils.getStartIPAddr(id);
	boolean isdhcp = Utils.isEmpty(isDhcpEnabled) ? false : Boolean.valueOf(isDhcpEnabled).booleanValue();
	String securityGroups = portDetails.get("securityGroups");
	String isPortSecurityEnabled =  portDetails.get("isPortSecurityEnabled");

	NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimObj);
	NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
	IPv4AddressManager ipMgr = PersistenceHelper.makeIPv4AddressManager();

	IPv4Address portIP = null;	

	if(log.isDebugEnabled()){
	    log.debug("", "cpName: "+ cpName);
		log.debug("", "isdhcp: "+isdhcp);
		log.debug("", "ipAddress: "+	ipAddress);
	}

	// DHCP ports get no VIM call and no inventory update. portId and macAddress stay null, and the
	// returned map carries only network, subnet and descriptor details.
	if (!isdhcp) {
	    // For a fixed address, the domain is found by network external id within this VIM, and the
	    // address is found inside it. The first subnet of the domain tells whether the network has
	    // security enabled.
	    NetworkAddressDomain netAddrDomain = NSOUtils.findEntityByExternalIdAndVIMId(
		    NetworkAddressDomain.class, networkId, vimObj.getId());
	    if (Utils.checkNull(netAddrDomain)) {
		NSOUtils.logValidationException(log, false,
			"nso.nad.extIdNotFound", networkId);
	    }
	    portIP = IPResourcesHelper.findIPv4Address(ipAddress,
		    netAddrDomain.getName());
	    if (Utils.checkNull(portIP)) {
		NSOUtils.logValidationException(log, false,
			"nso.nad.ipAddr.notFound", netAddrDomain.getDisplayInfo(), ipAddress);
	    }

	    Collection<IPSubnet> ipSubnets = IPResourcesHelper.getSubnetFromNAD(netAddrDomain.getName());
	    IPSubnet ipv4Subnet = ipSubnets.iterator().next();
	    String isNetworkSecurityEnabled = NSOUtils.getCharValue(ipv4Subnet, "isSecurityEnabled");

	    log.info("", false, "Creating the port with IP Address ["+ ipAddress + "] on Subnet [" + subnetId + "] and Network [" + networkId + "] in VIM.");
	    //Populate the information
	    Map<String, Object> request =  new HashMap<String, Object>();
	    request.put("networkId", networkId);
	    request.put("subnetId", subnetId);
	    request.put("name", ipAddress);
	    request.put("ip", ipAddress);	    // Port security is only considered when the network has security enabled
	    // Port security is requested only when both the network's isSecurityEnabled and the port's
	    // isPortSecurityEnabled are the string true. The comma-separated group names are then
	    // resolved to VIM ids and sent when any resolve. Every other combination sends
	    // port_security_enabled=false.
	    if(!Utils.checkNull(isNetworkSecurityEnabled) && isNetworkSecurityEnabled.equals("true")){
		if((isPortSecurityEnabled !=null && isPortSecurityEnabled.equals("true"))&&(!isPortSecurityEnabled.equals(""))){
		    List<String> secGroups = new ArrayList<String>();
		    if ((!Utils.checkBlank(isPortSecurityEnabled)) && isPortSecurityEnabled.equalsIgnoreCase("true")) {	    
			secGroups = Arrays.asList(securityGroups.split(","));
			List<String> secGroupIds = new ArrayList();
			if(! Utils.isEmpty(secGroups)){
			    secGroupIds = getSecurityGroupIds(securityGroups, vimInfo);
			}
			if(!Utils.isEmpty(secGroupIds)){
			    request.put("securityGroup", secGroupIds);
			}
		    }
		    request.put("port_security_enabled", isPortSecurityEnabled);
		}
	    
		else {
		    // If port is not configured as true then default setting should be false	    
		    request.put("port_security_enabled", "false");	
	    
		}
	    }else{
		request.put("port_security_enabled", "false");
	    }
	    NFVIPortInfo portInfo = null;
	    //Create the port in the VIM
	    try {
		// The port is created only when isPortToBeCreated is absent or true. The returned id and
		// MAC are stored on the IPv4 address as externalID and MAC address, and the address is
		// persisted; clearVNFResources later reads that externalID.
		String isPortToBeCreated = portDetails.get("isPortToBeCreated");
		if ((isPortToBeCreated == null) || ("true".equals(isPortToBeCreated))) {
		    portInfo = resourceMgr.createPort(vimInfo, request);

			if(!Utils.checkNull(portInfo)){
				portId = portInfo.getId();
				macAddress = portInfo.getMacAddress();
			}

		    log.info("", false, "Port [" + portId + "]"
			    + " for the IP Address [" + ipAddress
			    + "] successfully created.");
			//Set the port id to IPv4 address  entity in NSO

			if (!Utils.isEmpty(macAddress)) {
			    portIP.setMacAddress(macAddress);
			}
			EntityUtils.setValue(portIP, "externalID", portId);
			Collection<IPv4Address> ips = new ArrayList<IPv4Address>();
			ips.add(portIP);
			// Persist the port Id.
			log.info("", false, "Updating the port ID [" + portId + "] for for the IPAddress [" + ipAddress + "] in NSO.");
			ips = ipMgr.updateIPAddresses(ips);

		}

	    } catch (Exception e) {
		// Any failure during creation or persistence is wrapped and logged as a validation
		// exception, and the port map is still built.
		log.validationException("", new ValidationException(e));
	    }
	}

	// Both port and id carry the port id, and both are left out when no port was created.
	Map<String, String> portsMap = new HashMap<String, String>();
	if(portId!=null){
		portsMap.put("port", portId);
	}
	if(portId!=null){
	    portsMap.put("id", portId);
	}
	portsMap.put("network_id", networkId);
	portsMap.put("subnetId", subnetId);
	portsMap.put("mac_address", macAddress);
	portsMap.put("isReferedByNSO", isReferredByNSO);
	portsMap.put("enableDHCP",	isDhcpEnabled);
	portsMap.put("ip_address", ipAddress);
	
	// Prefix length and gateway come from the subnet found by its external id in this VIM. The
	// descriptor key is spec name and connection point name, for example vFW:eth0.
	IPSubnet ipSubnet = NSOUtils.findEntityByExternalIdAndVIMId(IPSubnet.class, subnetId, vimInfo.getId());
	portsMap.put("subnetPrefix", Integer.toString(ipSubnet.getPrefixLength()));
	portsMap.put("subnetGateway", NSOUtils.getCharValue(ipSubnet, "gatewayIP"));

	String vnfdCPName = vnf.getSpecification().getName() + ":" + cpName;
	portsMap.put("vnfdCPName", vnfdCPName);

	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting createPort");
	}
	return portsMap;

    }

    /**
     * Parses the port parameters string into the port details, keyed by connection point name.
     *
     * @param portParameters  port parameters from json input.
     * @return the port details per connection point, or null when the input is blank
     */
    public Map<String, Map<String, String>> getPortParametersMap(String portParameters) {

	if (log.isDebugEnabled()) {
	    log.debug("", "Entering  getPortParametersMap" + " with parameters: "+portParameters);
	}

	// A null, empty or blank string gives null, not an empty map.
	if (Utils.checkBlank(portParameters)) {
	    return null;
	}
	Map <String, Map<String, String>> portDetailsMap = new HashMap<String, Map<String, String>>();
	Map <String, String> portDetailsTempMap = null;

	// Ports are separated by _PortsDlm_, attributes within a port by _PortAttbDlm_, and each
	// attribute is key:value. For example
	// cpName:cp1_PortAttbDlm_isDhcpEnabled:true_PortsDlm_cpName:cp2 gives cp1 mapped to
	// {cpName=cp1, isDhcpEnabled=true} and cp2 mapped to {cpName=cp2}. The result is a HashMap, so
	// port order is not kept.
	String[] portArray = portParameters.split("_PortsDlm_");

	String[] parameters = null;
	String[] keyValuePair = null;
	String cpName = null;
	for (String port : portArray) {

	    cpName =null;
	    parameters = port.split("_PortAttbDlm_");
	    portDetailsTempMap = new HashMap<String, String>();
	    for (String param : parameters) {
		// An attribute that does not split into exactly two parts on colons is dropped. So a value
		// containing a colon is lost, and so is an empty value such as floatingIP:, because split
		// discards trailing empty strings.
		keyValuePair = param.split(":");
		if(keyValuePair.length==2){
		    portDetailsTempMap.put(keyValuePair[0], keyValuePair[1]);
		    if(keyValuePair[0].equals("cpName")){
			cpName = keyValuePair[1];
		    }
		}
	    }
	    // A port with no cpName is stored under the null key, and ports that share a cpName
	    // overwrite each other, keeping the last one.
	    portDetailsMap.put(cpName, portDetailsTempMap);
	}
	if (log.isDebugEnabled()) {
	    log.debug("", "Exiting  getPortParametersMap");
	}

	return portDetailsMap;
    }

    /**
     * Starts the VNF instantiation in a separate thread.
     *
     * @param vimInfo    the VIM details
     * @param insRequest the instantiation request
     */
    private void instantiateVNF(NFVIVimInfo vimInfo, Map<String, Object> insRequest) {

	if (log.isDebugEnabled()) {
	    log.debug("", "Start instantiateVNF");
	}

	// The thread is started and not joined, so the caller gets nothing back from the instantiation
	// here.
	VNFInstantiator instantiator = new VNFInstantiator(vimInfo, insRequest);
	Thread vnfInstantiate = new Thread(instantiator);
	vnfInstantiate.start();

	if (log.isDebugEnabled()) {
	    log.debug("", "End instantiateVNF");
	}
    }

    /**
     * Starts the VNF termination in a separate thread.
     *
     * @param vimInfo    the VIM details
     * @param insRequest the termination request
     */
    private void terminateVNF(NFVIVimInfo vimInfo, Map<String, Object> insRequest) {

	if (log.isDebugEnabled()) {
	    log.debug("", "Start terminateVNF");
	}

	VNFTerminator instantiator = new VNFTerminator(vimInfo, insRequest);
	Thread vnfTerminate = new Thread(instantiator);
	vnfTerminate.start();

	if (log.isDebugEnabled()) {
	    log.debug("", "End terminateVNF");
	}
    }

    /**
     * Looks up the ids of the named security groups in the VIM.
     *
     * @param securityGroups comma separated security group names
     * @param vimInfo        the VIM details
     * @return the ids of the security groups found
     * @throws ValidationException in case of errors
     */
    public static List<String> getSecurityGroupIds(String securityGroups, NFVIVimInfo vimInfo) throws ValidationException {
	// Resolves each comma-separated name with a separate VIM query filtered by name, taking the id
	// of the first match. Names the VIM does not return are reported with
	// nso.clients.sg.groupNameNotFound, and query errors are printed and logged. web,db with both
	// groups known gives their two ids in that order.
	List<NFVISecurityGroupInfo> secGroups = null;
	List<String> securityGroupList = Arrays.asList(securityGroups
		.split(","));
	Map<String,String> infoMap = new HashMap<String,String>();
	NFVIManager nfviMgr = (NFVIManager) NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
	List<String> securityGroupIdsList = new ArrayList();
	for (String securityGroup : securityGroupList) {
	    // The same filter map is reused, with its name entry overwritten for each group.
	    infoMap.put("name", securityGroup);
	    try {
		secGroups = nfviMgr.listSecurityGroups(vimInfo, infoMap, false);
		if(!Utils.checkNull(secGroups)){
		    securityGroupIdsList.add(secGroups.get(0).getId());
		}
	    } catch (Exception e) {
		e.printStackTrace(); log.validationException("", new ValidationException(e));
	    }
	    if (Utils.isEmpty(secGroups)) {
		log.validationException("nso.clients.sg.groupNameNotFound", new ValidationException() ,securityGroup);
	    }	
	}
	return securityGroupIdsList;

    }

    /**
     * Updates the port security settings of a port in the VIM.
     *
     * @param vimInfo               the VIM details
     * @param nfviMgr               the NFVI manager of the VIM
     * @param portId                the external id of the port
     * @param isPortSecurityEnabled whether port security is enabled
     * @param securityGroups        comma separated security group names
     * @return the updated port details
     * @throws ValidationException in case of errors
     */
    public static List<NFVIPortInfo> updatePortDetails(NFVIVimInfo vimInfo,
	    NFVIManager nfviMgr, String portId, String isPortSecurityEnabled, String securityGroups) throws ValidationException {
	// The port id, security flag and resolved group ids are put into the update only when at least
	// one group name resolves. VIM errors are logged as validation exceptions and leave the result
	// null.
	Map<String,Object> map = new HashMap<String,Object>();
	List<NFVIPortInfo> portInfo = null;
	List<String> securityGroupIds = getSecurityGroupIds(securityGroups, vimInfo);	
	if(!Utils.isEmpty(securityGroupIds)){
	    map.put("port_security_enabled", isPortSecurityEnabled);
	    map.put("security_groups", securityGroupIds);
	    map.put("id", portId);
	}	
	try {
	    portInfo = nfviMgr.updatePort(vimInfo,map);
	} catch (Exception e) {
	    log.validationException("", new ValidationException(e));
	}
	return portInfo;
    }

}
