/*
 * Checks PNF logical devices before register and update requests, builds the "PNF Request"
 * business interaction that creates a PNF service, and reads PNF data back out of business
 * interaction items and service configurations. Instantiation runs buildBITypeForPNFInstantiate,
 * which gets a header from getInstantiateBIName and a body of one service-create item whose
 * parameters come from getPNFParams. getPNFDetails reverses that mapping by turning the fixed
 * parameter names back into response fields. allocateResourcesToPNFServiceConfig links a found
 * device into a configuration inside that configuration's business interaction context, and getPNF
 * later reads the device back from the latest configuration's "pnf" item. The methods share only
 * the static log.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceSpecification;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.pnf.PNFManager;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.request.PNFReqInfo;
import oracle.communications.inventory.nso.response.PNFRespInfo;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.PersistenceHelper;

public class PNFHelper {

	/**
	 * Shared by every method, static ones included; each debug call is wrapped in isDebugEnabled
	 * so its message is only built when debug output is on.
	 */
	private static final Log LOG = LogFactory.getLog(PNFHelper.class);

	public void validatePNFRegisterRequest(LogicalDevice pnfDevice) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validatePNFRegisterRequest method");
		}

		// Mandatory fields are checked before the name lookup, so a request with no name never
		// reaches findEntityByName.
		validatePNFBasicDetails(pnfDevice);

		// Name uniqueness is checked across all logical devices: any existing device with the
		// requested name is reported as a duplicate.
		LogicalDevice ld = EntityUtils.findEntityByName(LogicalDevice.class, pnfDevice.getName());
		if (!Utils.checkNull(ld)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.name.alreadyExists", pnfDevice.getName());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validatePNFRegisterRequest method");
		}
	}

	// Reports only the first missing mandatory value and stops there
	private void validatePNFBasicDetails(LogicalDevice pnfDevice) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validatePNFBasicDetails method");
		}

		// The null check must come first, because every later branch dereferences pnfDevice.
		if (Utils.checkNull(pnfDevice)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectNull", "PNF request");
			return;
		} else if (Utils.isEmpty(NSOUtils.getCharValue(pnfDevice, "ipAddress"))) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "IP address");
			return;
		} else if (Utils.isEmpty(NSOUtils.getCharValue(pnfDevice, "password"))) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "password");
			return;
		} else if (Utils.isEmpty(pnfDevice.getSpecification().getName())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "PNF type");
			return;
		} else if (Utils.isEmpty(pnfDevice.getName())) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "PNF name");
			return;
		} else if (Utils.isEmpty(NSOUtils.getCharValue(pnfDevice, "username"))) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "PNF username");
			return;
		} else if (Utils.isEmpty(NSOUtils.getCharValue(pnfDevice, "sslEnabled"))) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "sslEnabled");
			return;
		} else if (Utils.isEmpty(NSOUtils.getCharValue(pnfDevice, "sshKey"))) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.objectEmpty", "SSH Key");
			return;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validatePNFBasicDetails method");
		}
	}

	public void validatePNFUpdateRequest(LogicalDevice pnfDevice) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of validatePNFUpdateRequest method");
		}

		// An update is only checked for an existing device with the given id; the mandatory-field
		// checks used for registration are not repeated here.
		LogicalDevice ld = EntityUtils.findEntityById(LogicalDevice.class, pnfDevice.getId());
		if (Utils.checkNull(ld)) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.id.notExists", pnfDevice.getId());
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of validatePNFUpdateRequest method");
		}
	}

	public BusinessInteractionType buildBITypeForPNFInstantiate(PNFReqInfo pnfInfo) throws ValidationException {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering to buildBITypeForPNFInstantiate");
		}
		// The result has a header built from the BI name, a fixed description and the "PNF
		// Request" specification, plus a body with the single service item; for id "p1" the BI
		// name is "p1_instantiateBI".
		BusinessInteractionType biType = BusinessInteractionType.Factory.newInstance();
		String biName = getInstantiateBIName(pnfInfo);
		String biDesc = getInstantiateBiDescription(pnfInfo);
		String biSpecName = "PNF Request";
		BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
		biType.setHeader(biHeader);
		BusinessInteractionBodyType biBody = buildBIBodyTypeForPNFInstantiate(pnfInfo);
		biType.setBody(biBody);
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting from buildBITypeForPNFInstantiate");
		}
		return biType;
	}

	private BusinessInteractionBodyType buildBIBodyTypeForPNFInstantiate(PNFReqInfo pnfInfo)
			throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering to buildBIBodyTypeForPNFInstantiate");
		}
		BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory.newInstance();
		Collection<BusinessInteractionItemType> pnfBiItemTypeList = new ArrayList<BusinessInteractionItemType>();
		// The request's descriptor name must name a logical device specification; the service
		// specification used for the create item is then derived from it through
		// NSOUtils.getServiceSpec.
		LogicalDeviceSpecification pnfdSpec = EntityUtils.getSpecification(LogicalDeviceSpecification.class,
				pnfInfo.getDescriptorName());
		if (null == pnfdSpec) {
			NSOUtils.logValidationException(LOG, false, "nso.ws.pnf.request.inValidDescriptor",
					pnfInfo.getDescriptorName());
		}
		ServiceSpecification serviceSpec = NSOUtils.getServiceSpec(pnfdSpec);

		String pnfServiceName = getPNFServiceName(pnfInfo);
		if (null == serviceSpec) {
			NSOUtils.logValidationException(LOG, false, "nso.service.specNotFound");
		}
		// The service is requested with action "create" under the name from getPNFServiceName, so
		// it follows the same id-over-name choice.
		ServiceType serviceType = RsdodUtils.getServiceType(null, pnfServiceName, serviceSpec.getName(),
				"create");
		List<ParameterType> pnfParams = getPNFParams(pnfInfo);
		BusinessInteractionItemType biItem = RsdodUtils.getBIItemType(serviceType, pnfParams);
		pnfBiItemTypeList.add(biItem);

		// The list holds exactly one item here, so the body always carries a single service item.
		biBody.setItemArray(pnfBiItemTypeList.toArray(new BusinessInteractionItemType[pnfBiItemTypeList.size()]));
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting from buildBIBodyTypeForPNFInstantiate");
		}
		return biBody;
	}

	/**
	 * Builds the item parameters in a fixed order: name, descriptorName and id first, then the
	 * request's own parameters in their given order. For name "r1", descriptor "Router", id "p1"
	 * and an extra parameter vendor=acme, the result has four entries. An extra parameter with a
	 * fixed name is appended as a separate entry, not merged.
	 */
	private List<ParameterType> getPNFParams(PNFReqInfo pnfInfo) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering to getPNFParams");
		}
		List<ParameterType> parameters = new ArrayList<>();
		parameters.add(RsdodUtils.buildParameter("name", pnfInfo.getName()));
		parameters.add(RsdodUtils.buildParameter("descriptorName", pnfInfo.getDescriptorName()));
		parameters.add(RsdodUtils.buildParameter("id", pnfInfo.getId()));
		// With no extra parameters the list holds only the three fixed entries.
		if (!Utils.isEmpty(pnfInfo.getParameters())) {
			for (InfoParameter param : pnfInfo.getParameters())
				parameters.add(RsdodUtils.buildParameter(param.getName(), param.getValue()));
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting from getPNFParams");
		}
		return parameters;
	}

	public String getInstantiateBIName(PNFReqInfo pnfInfo) {
		return (pnfInfo.getId() + "_instantiateBI");
	}

	public String getInstantiateBiDescription(PNFReqInfo onfInfo) {
		return ("BI for adding PNF in Network Service Instantiation");
	}

	public String getTerminateBIName(Service pnfService) {
		return (pnfService.getId() + "_terminateBI");
	}

	public String getTerminateBIDescription(Service pnfService) {
		return ("BI for removing PNF during Network Service Termination");
	}

	// Prefers the id over the name; null when neither is set
	public String getPNFServiceName(PNFReqInfo pnfInfo) {
		String resp = null;
		if (!Utils.isEmpty(pnfInfo.getId())) {
			// Example: id "p1" and descriptor "Router" give "p1_Router_Service"; with no id, name
			// "r1" gives "r1_Router_Service".
			resp = pnfInfo.getId() + "_" + pnfInfo.getDescriptorName() + "_Service";
		} else if (!Utils.isEmpty(pnfInfo.getName())) {
			resp = pnfInfo.getName() + "_" + pnfInfo.getDescriptorName() + "_Service";
		}
		return resp;
	}

	/**
	 * Searches by whichever of id and name are set, optionally narrowed by specification. One
	 * match is returned, no match gives null, and more than one match is reported as a validation
	 * error.
	 */
	public LogicalDevice getPNFDevice(String pnfId, String pnfName, String pnfSpecName) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering to getPNFDevice");
		}
		LogicalDevice pnf = null;
		PNFManager pnfMgr = NSOHelper.getPNFManager();

		LogicalDeviceManager ldMgr = PersistenceHelper.makeLogicalDeviceManager();
		LogicalDeviceSearchCriteria pnfCriteria = ldMgr.makeLogicalDeviceSearchCriteria();
		// At least one of id and name is required; otherwise the search would have no identifying
		// criterion.
		if (Utils.isEmpty(pnfId) && Utils.isEmpty(pnfName)) {
			LOG.validationException("nso.pnf.idOrNameMandatory", new ValidationException());
		}
		if (!Utils.isEmpty(pnfId)) {
			CriteriaItem<String> idCriteriaItem = pnfCriteria.makeCriteriaItem();
			// Ids match without regard to case, while names below must match exactly.
			idCriteriaItem.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);
			idCriteriaItem.setValue(pnfId);
			pnfCriteria.setId(idCriteriaItem);
		}
		if (!Utils.isEmpty(pnfName)) {
			CriteriaItem<String> nameCriteriaItem = pnfCriteria.makeCriteriaItem();
			nameCriteriaItem.setOperator(CriteriaOperator.EQUALS);
			nameCriteriaItem.setValue(pnfName);
			pnfCriteria.setName(nameCriteriaItem);
		}
		if (!Utils.isEmpty(pnfSpecName)) {
			LogicalDeviceSpecification pnfSpec = EntityUtils.findSpecification(LogicalDeviceSpecification.class,
					pnfSpecName);
			pnfCriteria.setLogicalDeviceSpecification(pnfSpec);
		}

		// The search goes through the PNF manager rather than calling the logical device manager
		// directly; that manager is only used here to create the criteria.
		Collection<LogicalDevice> pnfs = pnfMgr.findPNFs(pnfCriteria);
		if (!Utils.isEmpty(pnfs)) {
			if (pnfs.size() > 1)
				LOG.validationException("nso.pnf.moreThanOnePNFFound", new ValidationException());
			else {
				pnf = pnfs.iterator().next();
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting from getPNFDevice");
		}
		return pnf;
	}

	public void allocateResourcesToPNFServiceConfig(InventoryConfigurationVersion pnfConfig, LogicalDevice pnf,
			Service netService) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering to allocateResourcesToPNFServiceConfig");
		}
		// Finds the PNF item in the configuration (reusing one not yet consumed), labels it, for
		// example "PNF [r1]", and references the device from it. The netService argument is not
		// read.
		BusinessInteraction bi = ConfigurationUtils.getAssociatedBusinessInteraction(pnfConfig);

		// The allocation runs in the configuration's BI context; the previous context is restored afterwards
		BusinessInteraction previousBI = UserEnvironmentFactory.getBusinessInteraction();
		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		BaseConfigurationManager configManager = PersistenceHelper.makeServiceConfigurationManager();
		try {
			// Pending changes are flushed before switching so they are written under the caller's
			// context, not the configuration's.
			biMgr.flushTransaction();
			biMgr.switchContext(bi, null);
			InventoryConfigurationItem pnfItem = ConfigUtils.getUnConsumedConfigurationItem(pnfConfig, "pnf", "pnf",
					pnf);
			pnfItem.setLabel("PNF [" + pnf.getName() + "]");
			configManager.referenceEntity(pnfItem, pnf);
			// Feedback produced by referenceEntity is surfaced here, while still inside the
			// configuration's context.
			NSOUtils.reportFeedbackErrors(LOG);
			biMgr.flushTransaction();

		} finally {
			// Runs on both success and failure, so the caller's business interaction is always
			// restored after a last flush.
			biMgr.flushTransaction();
			biMgr.switchContext(previousBI, null);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting from allocateResourcesToPNFServiceConfig");
		}
	}

	/**
	 * Returns the first logical device referenced by the "pnf" item of the latest configuration.
	 * It gives null when the service has no configurations, no such item, or no referenced device.
	 * The finally block only logs.
	 */
	public LogicalDevice getPNF(Service service) throws ValidationException {
		LogicalDevice pnf = null;
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getPNF");
		}
		try {
			service.sortConfigurations();
			List<ServiceConfigurationVersion> serviceConfigs = service.getConfigurations();
			if (!Utils.isEmpty(serviceConfigs)) {
				// After sorting, the first configuration is taken as the latest one
				ServiceConfigurationVersion latestConfig = serviceConfigs.get(0);
				ServiceConfigurationItem item = ConfigUtils.getConfigItem(latestConfig, "pnf");
				if (!Utils.checkNull(item)) {
					@SuppressWarnings("unchecked")
					Collection<LogicalDevice> lds = ConfigUtils.getReferedEntities(item,
							LogicalDevice.class, false);
					if (!Utils.isEmpty(lds))
						pnf = lds.iterator().next();
				}
			}
		} finally {
			if (LOG.isDebugEnabled()) {
				LOG.debug("", "End of getPNF");
			}
		}
		return pnf;
	}

	public PNFRespInfo getPNFDetails(BusinessInteractionItemType item, long detailsLevel) throws ValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Start of getPNFDetails");
		}
		// Items whose service specification lacks the PNF tag are rejected before any parameter is
		// read.
		if (!isPNFItem(item)) {
			LOG.validationException("", new IllegalArgumentException(),
					"The Service Specification in business interaction item is not tagged with PNF");
		}

		PNFRespInfo pnfRespInfo = new PNFRespInfo();

		List<ParameterType> parametersList = item.getParameterList();
		String name = null;
		String value = null;
		InfoParameter dynamicParam;
		Collection<InfoParameter> dynamicParamList = new ArrayList<>();

		// Parameters are read in list order, so a repeated "id", "name" or "descriptorName" leaves
		// the last value in the field.
		for (ParameterType param : parametersList) {

			name = param.getName();
			value = NSOUtils.getParameterValue(param);

			// Known parameters map to fields; any other parameter is passed on as a dynamic one
			switch (name) {
			case "id":
				pnfRespInfo.setId(value);
				break;
			case "name":
				pnfRespInfo.setName(value);
				break;
			case "descriptorName":
				pnfRespInfo.setDescriptorName(value);
				break;
			// Example: parameters id=p1, name=r1 and vendor=acme set id and name, and vendor
			// becomes the only dynamic parameter.
			default:
				dynamicParam = new InfoParameter();
				dynamicParam.setName(name);
				dynamicParam.setValue(value);
				dynamicParamList.add(dynamicParam);
				break;
			}
		}
		// The parameters array is only set when at least one non-fixed parameter was found;
		// otherwise it is left as PNFRespInfo leaves it.
		if (!Utils.isEmpty(dynamicParamList)) {
			pnfRespInfo.setParameters(dynamicParamList.toArray(new InfoParameter[dynamicParamList.size()]));
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "End of getPNFDetails");
		}
		return pnfRespInfo;
	}

	/**
	 * Works on a business interaction item, where isPNFService works on a stored Service; the tag
	 * check itself is done in NSOUtils.
	 */
	public boolean isPNFItem(BusinessInteractionItemType item) throws ValidationException {
		return NSOUtils.serviceContainsTag(item, "PNF");
	}

	static boolean isPNFService(Service service) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Entering isPNFService for service : " + service.getId());
		}
		boolean resp = false;
		// A service counts as a PNF when any tag on its specification is named exactly "PNF"
		// (case-sensitive); the loop stops at the first match, and a specification without tags
		// gives false.
		List<TagSpecificationRel> tagRels = service.getSpecification().getTags();
		if (!Utils.isEmpty(tagRels)) {
			for (TagSpecificationRel tagRel : tagRels) {
				if ("PNF".equals(tagRel.getTag().getName())) {
					resp = true;
					break;
				}
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("", "Exiting isPNFService with value : " + resp);
		}
		return resp;
	}

}
