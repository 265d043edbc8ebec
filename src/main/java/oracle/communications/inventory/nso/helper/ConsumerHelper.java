/*
 * Manages the consumer (endpoint) custom objects attached to a network service configuration. It
 * finds them, creates them and links them to the configuration's "endPoints" items, and it builds
 * and runs the business interaction that adds, updates or deletes them. Consumer data arrives as
 * flat parameters keyed "CONSUMER.<n>.<field>". getConsumersDetails groups these into one map per
 * consumer, and every allocation, update and response-building path starts from that map.
 * findOrCreateConsumer tries findConsumer first and falls back to createConsumer. The two
 * extension points, getDataCenterLookupIdentifier and postNSTerminate, pass through advice methods
 * that let spec-based extension rules run before, instead of or after their bodies.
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
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectCharacteristic;
import oracle.communications.inventory.api.entity.CustomObjectConfigurationReference;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.ExtensionPointRuleSetType;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.service.ServiceConfigurationManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.extensibility.extension.SpecBasedArgumentExtension;
import oracle.communications.inventory.extensibility.extension.impl.SpecBasedArgumentExtensionImpl;
import oracle.communications.inventory.extensibility.extension.util.ExtensionRuleMediator;
import oracle.communications.inventory.extensibility.extension.util.LogUtil;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.common.DetailsLevelChecker;
import oracle.communications.inventory.nso.common.InfoParameter;
import oracle.communications.inventory.nso.jaxb.metadata.FGDMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.request.EndpointInfo;
import oracle.communications.inventory.nso.response.EndpointRespInfo;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.inventory.xmlbeans.SpecificationType;
import oracle.communications.platform.persistence.PersistenceHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Stateless helper: every public method is static, and the only shared state is the logger and the
 * two join-point descriptors set once when the class loads.
 */
public class ConsumerHelper extends BaseNSOManager {
	private static final Log log = LogFactory.getLog(ConsumerHelper.class);

	/**
	 * For each consumer group in parameterMap, finds or creates the consumer object and references
	 * it from a free "endPoint" child of the "endPoints" item. It then records the forwarding
	 * graph name on that child as "flowPathName" and flushes the transaction. It returns the
	 * consumers in a HashSet, so the same instance returned for two groups appears only once; with
	 * no "CONSUMER." parameters it returns an empty set.
	 */
	public static Collection<CustomObject> allocateConsumersToNSConfig(ServiceConfigurationVersion serviceConfig,
			HashMap<String, Object> parameterMap) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getAndAssignConsumers");

		ServiceConfigurationItem consumerItem = null;

		// Getting consumers spec and configuration item
		consumerItem = ConfigUtils.getConfigItem(serviceConfig, "endPoints");

		// A missing "endPoints" item is reported through NSOUtils.logValidationException before
		// any consumer is touched.
		if (consumerItem == null)
			NSOUtils.logValidationException(log, false, "nso.serviceConfig.itemNotFound", consumerItem);

		Collection<CustomObject> consumers = new HashSet<CustomObject>();
		BaseConfigurationManager configMgr = PersistenceHelper.makeServiceConfigurationManager();
		Service nsService = (Service) serviceConfig.getService();
		// Keys are consumer numbers and values are field maps, e.g. {1={id=..., name=...},
		// 2={...}}.
		Map<Integer, Map> consumersDetails = getConsumersDetails(parameterMap);

		if (!Utils.checkNull(consumersDetails) && !(Utils.isEmpty(consumersDetails.keySet()))) {

			Set<Integer> consumerkeys = consumersDetails.keySet();
			for (Integer consumerKey : consumerkeys) {
				Map consumerDetail = (Map) consumersDetails.get(consumerKey);

				CustomObject consumer = findOrCreateConsumer(consumerDetail);

				// Picks an "endPoint" child of the endPoints item that can take this consumer;
				// each consumer gets its own item, so the loop consumes one item per group.
				ServiceConfigurationItem cnsmrItm = (ServiceConfigurationItem) ConfigUtils
						.getUnConsumedConfigurationItem(consumerItem, "endPoint",
								consumer);

				// call configmgr to refer entity
				configMgr.referenceEntity(cnsmrItm, consumer);
				// Feedback errors from referenceEntity are surfaced here, before any flow path
				// name is written to the item.
				NSOUtils.reportFeedbackErrors(log);

				String fgdName = (String) consumerDetail.get("forwardingGraphDescriptorName");
				// Descriptor metadata is looked up by the service's specification name, and only
				// the first match is used.
				List<NSDMetadata> nsMetadatas = (List) NSOHelper.getDescriptorManager()
						.findNSDescriptors(nsService.getSpecification().getName());
				NSDMetadata nsMetadata = null;
				if (!Utils.isEmpty(nsMetadatas))
					nsMetadata = nsMetadatas.get(0);

				if (!Utils.checkNull(nsMetadata)) {
					// With no name supplied, the first forwarding graph flagged as the default
					// path wins; if none is flagged, fgdName stays empty and no flowPathName is
					// set.
					if (Utils.isEmpty(fgdName)) {
						for (FGDMetadata fp : nsMetadata.getForwardingGraphDescriptors()) {
							if (fp != null && fp.isDefaultPath()) {
								fgdName = fp.getName();
								break;
							}
						}
					} else {
						// A supplied name must exist in the descriptor metadata, otherwise a
						// validation error names the descriptor, the graph and the consumer.
						FGDMetadata fgdMetadata = nsMetadata.getFGDMetadata(fgdName);

						if (Utils.checkNull(fgdMetadata))
							NSOUtils.logValidationException(log, null, "nso.endPoint.fgd.notfound", nsMetadata.getName(),
									fgdName, consumer.getName());
					}
				}

				if (log.isInfoEnabled())
					log.info("", false, "The Consumer [" + consumer.getName() + "] forwardingGraphDecriptorName [" + fgdName + "]");

				// Skipped when no name was supplied and no default path exists, or when no
				// descriptor metadata was found for an empty name.
				if (!Utils.isEmpty(fgdName)) {
					NSOUtils.setValue(cnsmrItm, "flowPathName", fgdName);
				}
				// Flushes once per consumer, so the item reference and the flowPathName value are
				// persisted before the next group picks its item.
				configMgr.flushTransaction();

				consumers.add(consumer);
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting to getAndAssignConsumers");
		return consumers;
	}

	/**
	 * Returns the existing consumer matched by id or name, or a newly created one; a null map
	 * yields null without any lookup.
	 */
	public static CustomObject findOrCreateConsumer(Map consumerDetails) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getConsumers");

		// check to see if a consumer exists with same id or name
		CustomObject consumer = null;
		if (!Utils.checkNull(consumerDetails)) {
			// Find if the consumer exists
			consumer = findConsumer(consumerDetails);
			if (Utils.checkNull(consumer)) {
				if (log.isInfoEnabled())
					log.info("", false, "Consumer [" + consumerDetails.get("name")
							+ "] does not exists creating the consumer");
				consumer = createConsumer(consumerDetails);
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from getConsumers");
		return consumer;
	}

	/**
	 * Builds a custom object whose specification comes from the "descriptorName" entry and whose
	 * id and name come from the "id" and "name" entries. Every other entry becomes a
	 * characteristic if the specification defines it. The object is created while the user
	 * environment is switched away from the caller's business interaction, and that interaction is
	 * restored afterwards.
	 */
	public static CustomObject createConsumer(Map<String, String> consumerInfo) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to createConsumer");

		BusinessInteraction bi = null;
		BusinessInteractionManager biManager = PersistenceHelper.makeBusinessInteractionManager();
		BusinessInteraction prevBI = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();
		CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
		CustomObject consumerObj = null;
		try {
			// Pending changes are flushed before the context switch, so work done under the
			// caller's interaction is persisted under that interaction.
			biManager.flushTransaction();
			// bi is always null here, so the consumer is built under a null business interaction
			// context.
			biManager.switchContext(bi, null);

			log.info("", false, "Creating Network Service Subscriber " + consumerInfo);
			String descriptorName = consumerInfo.get("descriptorName");
			// create a CO for the consumer/subscriber
			consumerObj = coMgr.makeCustomObject();
			// descriptorName selects the custom object specification, so it must name an existing
			// specification for characteristics to resolve against it.
			CustomObjectSpecification coSpec = (CustomObjectSpecification) EntityUtils.getSpecification(CustomObjectSpecification.class,
					descriptorName);
			consumerObj.setSpecification(coSpec);
			consumerObj.setId(consumerInfo.get("id"));
			consumerObj.setName(consumerInfo.get("name"));

			// Set the characteristics to custom object

			if (log.isDebugEnabled()) {
				log.debug("", "Start of Population the consumer characteristics from parameters");
			}

			CharacteristicManager charMgr = PersistenceHelper.makeCharacteristicManager();
			CharacteristicSpecification charSpec = null;
			CustomObjectCharacteristic coChar;

			Set<CustomObjectCharacteristic> coChars = new HashSet<CustomObjectCharacteristic>();

			for (String paramName : consumerInfo.keySet()) {
				String paramValue = consumerInfo.get(paramName);

				if (paramValue != null) {
					// The key is trimmed only for the specification lookup; the characteristic's
					// name and label keep the untrimmed key.
					charSpec = charMgr.getCharacteristicSpecification(coSpec, paramName.trim());
					if (charSpec != null) {
						coChar = consumerObj.makeCharacteristicInstance();
						coChar.setName(paramName);
						coChar.setValue(paramValue);
						coChar.setCharacteristicSpecification(charSpec);
						coChar.setLabel(paramName);
						coChars.add(coChar);
					}
				}
			}
			// Characteristics are attached and flushed only when at least one matched, leaving
			// objects without characteristics untouched here.
			if (!coChars.isEmpty()) {
				consumerObj.setCharacteristics(coChars);
				coMgr.flushTransaction();
			}

			if (log.isDebugEnabled()) {
				log.debug("", "End of population of  the co consumeraracteristics from parameters");
			}

			// create the CO
			Collection<CustomObject> consumerObjs = new ArrayList<>();
			consumerObjs.add(consumerObj);
			// createCustomObjects returns its own collection; the first element replaces
			// consumerObj so the caller gets the created instance, and the locally built object is
			// kept if that collection is empty.
			consumerObjs = coMgr.createCustomObjects(consumerObjs);
			coMgr.flushTransaction();

			if (!Utils.isEmpty(consumerObjs)) {
				consumerObj = consumerObjs.iterator().next();
			}
		} finally {
			// Runs even if creation throws, so the caller's business interaction is always
			// restored as the current context.
			biManager.switchContext(prevBI, null);
		}

		// Errors recorded in the feedback provider during creation are checked only after the
		// context is restored, and are raised as "nso.endpoint.cannotCreate".
		if (FeedbackProviderImpl.hasErrors())
			NSOUtils.logValidationException(log, false, "nso.endpoint.cannotCreate");

		if (log.isDebugEnabled())
			log.debug("", "Exiting from createConsumer");

		return consumerObj;
	}

	/**
	 * Looks up a consumer custom object of the specification named by "descriptorName". A
	 * non-empty id takes precedence and name is used only when id is empty: {id="", name="A"}
	 * searches by name A, and with both empty the result is null.
	 */
	public static CustomObject findConsumer(Map consumerInfo) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to findExistingConsumer");

		// look up by id first, then by name
		CustomObject resp = null;
		String descriptorName = (String) consumerInfo.get("descriptorName");
		String id = (String) consumerInfo.get("id");
		String name = (String) consumerInfo.get("name");

		if (!Utils.isEmpty(id)) {
			if (log.isDebugEnabled())
				log.debug("", "Getting custom object with id :" + id);
			resp = NSOUtils.getCustomObjectById(id, descriptorName);
		} else if (!Utils.isEmpty(name)) {
			if (log.isDebugEnabled())
				log.debug("", "Getting custom object with name : " + name);
			resp = NSOUtils.getCustomObject(name, descriptorName);
		}

		return resp;

	}

	/**
	 * Validates the network service id and the requested consumer changes against the consumers
	 * referenced by the service's first configuration. It then builds a "change" business
	 * interaction carrying all three lists and captures, processes, approves, issues and completes
	 * it, flushing between steps.
	 */
	public static void updateConsumers(String networkServiceId, ArrayList<EndpointInfo> deleteConsumers,
			ArrayList<EndpointInfo> addConsumers, ArrayList<EndpointInfo> updateConsumers) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to updateConsumers");

		if (Utils.isEmpty(networkServiceId)) {
			NSOUtils.logValidationException(log, false, "nso.ns.idEmpty");
			return;
		}

		// Validate the Network Service ID
		Service nsService = (Service) EntityUtils.findEntityById(Service.class, networkServiceId);

		if (Utils.checkNull(nsService)) {
			NSOUtils.logValidationException(log, false, "nso.ns.notFound", networkServiceId);
			return;
		}

		// Configurations are sorted before the first one is taken as the latest version to
		// validate against.
		nsService.sortConfigurations();
		List<ServiceConfigurationVersion> nsConfigs = nsService.getConfigurations();
		if (!Utils.isEmpty(nsConfigs)) {

			ServiceConfigurationVersion latestNSConfig = nsConfigs.get(0);

			// validate the consumers added and removed from NS
			BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

			BusinessInteraction bi;
			try {

				BusinessInteractionType biType = BusinessInteractionType.Factory.newInstance();
				BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(
						networkServiceId + "Consumers Update", "BI for adding/deleting consumers from NS",
						"Network Service Request");

				// The consumers currently referenced by that configuration are the baseline for
				// validating deletions and additions.
				Collection<CustomObject> nsConsumers = ConfigUtils.getReferedEntities(latestNSConfig,
						CustomObject.class);

				// With no referenced consumers, only a non-empty delete list is an error;
				// additions are not checked against anything.
				if (Utils.isEmpty(nsConsumers)) {
					if (!Utils.isEmpty(deleteConsumers)) {
						NSOUtils.logValidationException(log, false, "nso.endPoint.deleteEndPoints.notFound");
					}

				} else {
					if (!Utils.isEmpty(deleteConsumers))
						NSOUtils.validateDeleteConsumers(nsConsumers, deleteConsumers);

					if (!Utils.isEmpty(addConsumers))
						NSOUtils.validateAddConsumers(nsConsumers, addConsumers);

				}

				// The update list is never validated here; it goes straight into the interaction
				// body with the other two lists.
				BusinessInteractionBodyType biBody = getUpdateConsumerBIBody(networkServiceId, deleteConsumers,
						addConsumers, updateConsumers);

				biType.setHeader(biHeader);
				biType.setBody(biBody);

				// The interaction is captured and flushed first so that it has a persistent id
				// before processing.
				bi = biMgr.captureInteraction(null, biType);
				biMgr.flushTransaction();

				String response = bi.getId();

				// Copying the captured id into the header makes processInteraction act on the
				// already captured interaction.
				biType.getHeader().setId(response);
				bi = biMgr.processInteraction(biType);

				// ok, we've processed the service changes. Now go ahead and
				// approve, issue and complete the BI
				Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>(1);
				bis.add(bi);
				biMgr.approveBusinessInteractions(bis, false);
				biMgr.flushTransaction();

				biMgr.issueBusinessInteractions(bis, false);
				biMgr.flushTransaction();

				biMgr.completeBusinessInteractions(bis, false);
			} catch (Exception e) {
				// Any exception from building or driving the interaction is printed, wrapped in a
				// ValidationException and passed to the logger.
				e.printStackTrace();
				log.validationException("", new ValidationException(e));
			}

		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from updateConsumers");
	}

	/**
	 * Applies consumer deletions, then additions, then updates to the "endPoints" item of the
	 * given configuration. All three lists come from the same "CONSUMER.<n>.<field>" parameters,
	 * classified by NSOUtils helpers.
	 */
	public static void processAddDeleteConsumers(InventoryConfigurationVersion inventoryConfigVersion,
			Map<String, Object> parameterMap) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to processAddDeleteCustomers");

		// One grouping of the parameters feeds all three lists, so each consumer group is
		// classified exactly once.
		Map<Integer, Map> consumers = getConsumersDetails(parameterMap);

		List<Map> addConsumers = NSOUtils.getAddedConsumerDetails(consumers);
		List<Map> updateConsumers = NSOUtils.getUpdateConsumerDetails(consumers);
		List<Map> delConsumers = NSOUtils.getDeletedConsumerDetails(consumers);

		// get the config item
		ServiceConfigurationItem consumersItem = ConfigUtils
				.getConfigItem((ServiceConfigurationVersion) inventoryConfigVersion, "endPoints");

		// The child items are captured once here and are used only to find the items to
		// dereference for deletions.
		List<ServiceConfigurationItem> consumerItems = consumersItem.getChildConfigItems();

		ServiceConfigurationManager configMgr = PersistenceHelper.makeServiceConfigurationManager();

		// process delConsumer
		if (!Utils.isEmpty(delConsumers)) {
			// For each deleted consumer that can be found, every child item referencing that same
			// object is collected, including several items referencing one consumer.
			Collection<ServiceConfigurationItem> deReferItems = new ArrayList<ServiceConfigurationItem>();
			for (Map consumer : delConsumers) {
				CustomObject consumerObj = findConsumer(consumer);
				if (!Utils.checkNull(consumerObj) && !Utils.isEmpty(consumerItems)) {
					for (ServiceConfigurationItem consumerItem : consumerItems) {
						if (!Utils.checkNull(consumerItem.getReference())) {
							// Match uses equals() between the referenced entity and the found
							// consumer; items without a reference are skipped.
							if (((Object) ((CustomObjectConfigurationReference) consumerItem.getReference()).getReferenced())
									.equals(consumerObj))
								deReferItems.add(consumerItem);
						}
					}
				}
			}
			// All matched items are dereferenced in one call, and only when at least one matched.
			if (!Utils.isEmpty(deReferItems))
				configMgr.dereferenceInventoryConfigurationItems(deReferItems);
		}

		// add consumer
		if (!Utils.isEmpty(addConsumers)) {
			for (Map consumerInfo : addConsumers) {
				// Added consumers are created on demand and then referenced from a free "endPoint"
				// item, like in allocateConsumersToNSConfig but without default-path resolution or
				// descriptor validation.
				CustomObject customeObj = findOrCreateConsumer(consumerInfo);

				if (!Utils.checkNull(customeObj)) {
					ServiceConfigurationItem cnsmrItm = (ServiceConfigurationItem) ConfigUtils
							.getUnConsumedConfigurationItem(consumersItem, "endPoint",
									customeObj);
					// call configmgr to refer entity
					configMgr.referenceEntity(cnsmrItm, customeObj);
					// For additions the flow path comes from the "forwardingGraphDescriptorName"
					// field.
					if (!Utils.isEmpty((String) consumerInfo.get("forwardingGraphDescriptorName")))
						NSOUtils.setValue(cnsmrItm, "flowPathName", consumerInfo.get("forwardingGraphDescriptorName"));
					configMgr.flushTransaction();
					NSOUtils.reportFeedbackErrors(log);
				}
			}

		}

		if (!Utils.isEmpty(updateConsumers)) {
			for (Map consumerInfo : updateConsumers) {
				// Updated consumers go through the same find-or-create step. Their item is
				// referenced only if it has no reference yet, and the flow path is taken from the
				// "flowPathName" field rather than "forwardingGraphDescriptorName".
				CustomObject customeObj = findOrCreateConsumer(consumerInfo);
				if (!Utils.checkNull(customeObj)) {
					ServiceConfigurationItem cnsmrItm = (ServiceConfigurationItem) ConfigUtils
							.getUnConsumedConfigurationItem(consumersItem, "endPoint",
									customeObj);
					// call configmgr to refer entity
					if (Utils.checkNull(cnsmrItm.getReference()))
						configMgr.referenceEntity(cnsmrItm, customeObj);
					// An empty or missing flowPathName leaves the item's current value unchanged.
					if (!Utils.isEmpty((String) consumerInfo.get("flowPathName")))
						NSOUtils.setValue(cnsmrItm, "flowPathName", consumerInfo.get("flowPathName"));
					configMgr.flushTransaction();
					NSOUtils.reportFeedbackErrors(log);
				}
			}

		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processAddDeleteCustomers");
	}

	/**
	 * Builds a one-item interaction body that targets the network service by id with the action
	 * "change". The item's parameters encode the delete, add and update lists.
	 */
	private static BusinessInteractionBodyType getUpdateConsumerBIBody(String networkServiceId,
			ArrayList<EndpointInfo> deleteConsumers, ArrayList<EndpointInfo> addConsumers,
			ArrayList<EndpointInfo> updateConsumers) {
		if (log.isDebugEnabled())
			log.debug("", "Entering to getUpdateConsumerBIBody");

		BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory.newInstance();
		Collection<BusinessInteractionItemType> nsBiItemTypeList = new ArrayList<>();
		BusinessInteractionItemType biItm = BusinessInteractionItemType.Factory.newInstance();
		ServiceType nsServiceType = ServiceType.Factory.newInstance();

		nsServiceType.setId(networkServiceId);
		nsServiceType.setAction("change");
		SpecificationType specType = SpecificationType.Factory.newInstance();
		// The specification name on the service element is a fixed literal, not read from the
		// service.
		specType.setName("Bell_NPaaS_NSD");
		nsServiceType.setSpecification(specType);

		biItm.setService(nsServiceType);

		// RsdodUtils turns the three endpoint lists into the item's parameter array.
		ArrayList<ParameterType> paramList = RsdodUtils.getAddDeleteConsumerParamList(deleteConsumers, addConsumers,
				updateConsumers);
		biItm.setParameterArray(paramList.toArray(new ParameterType[0]));

		nsBiItemTypeList.add(biItm);

		biBody.setItemArray(nsBiItemTypeList.toArray(new BusinessInteractionItemType[0]));

		if (log.isDebugEnabled())
			log.debug("", "Exiting from getUpdateConsumerBIBody");

		return biBody;
	}


	/**
	 * Returns the name of the endpoint field used to look up a data center. The default body
	 * yields "serviceLocation", but extension rules registered for this join point may run before
	 * it, replace it, or change the value afterwards.
	 */
	public static String getDataCenterLookupIdentifier(Service service) {
		JoinPoint point = Factory.makeJP(dataCenterLookupJoinPoint, null, null, service);
		return (String) getDataCenterLookupIdentifierAdvice(service, point, SpecBasedArgumentExtensionImpl.aspectOf(),
				null, point, dataCenterLookupJoinPoint);
	}

	/**
	 * Converts the request object into the same map shape used by the map-based lookup, so
	 * id-over-name precedence applies here too.
	 */
	public static CustomObject findConsumer(EndpointInfo consumerInfo) throws ValidationException {
		Map<String, String> consumerInfoMap = getConsumerInfoMapfromConsumerInfo(consumerInfo);
		return findConsumer(consumerInfoMap);
	}

	/**
	 * A null consumerInfo returns null without creating anything; otherwise creation follows the
	 * map-based createConsumer.
	 */
	public static CustomObject createConsumer(Service service, EndpointInfo consumerInfo) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to createConsumer");
		Map<String, String> consumerInfoMap = getConsumerInfoMapfromConsumerInfo(consumerInfo);

		CustomObject consumerObj = null;
		if (consumerInfo != null)
			consumerObj = createConsumer(consumerInfoMap);

		if (log.isDebugEnabled())
			log.debug("", "Exiting from createConsumer");
		return consumerObj;
	}

	/**
	 * Flattens an endpoint request into a map with "id", "name" and "descriptorName", followed by
	 * each info parameter by name; a null request gives an empty map.
	 */
	public static Map<String, String> getConsumerInfoMapfromConsumerInfo(EndpointInfo consumerInfoObject) {
		Map<String, String> consumerInfoMap = new HashMap<>();
		if (consumerInfoObject != null) {
			consumerInfoMap.put("id", consumerInfoObject.getId());
			consumerInfoMap.put("name", consumerInfoObject.getName());
			consumerInfoMap.put("descriptorName", consumerInfoObject.getDescriptorName());
			InfoParameter[] parameters = consumerInfoObject.getParameters();

			if (!Utils.isEmpty(parameters)) {
				for (InfoParameter consumerParam : parameters) {
					// Parameters are added after the fixed fields, so a parameter named "id" or
					// "name" overwrites that fixed value, and duplicate parameter names keep the
					// last value.
					consumerInfoMap.put(consumerParam.getName(), consumerParam.getValue());
				}
			}
		}
		return consumerInfoMap;
	}

    /**
     * Extension point called when a network service is being disconnected; extension rules for it
     * run through postNSTerminateAdvice around a body that only logs.
     */
    public static void postNSTerminate(Service nsSer) throws ValidationException {
        JoinPoint point = Factory.makeJP(postNSTerminateJoinPoint, null, null, nsSer);
        postNSTerminateAdvice(nsSer, point, SpecBasedArgumentExtensionImpl.aspectOf(), null, point,
                postNSTerminateJoinPoint);
    }

	/**
	 * Before a business interaction completes, acts on its associated network service according to
	 * the service's admin state; with no associated service nothing happens.
	 */
	public static void preCompletionOfBusinessInteraction(BusinessInteraction bi) throws ValidationException {
		if (log.isDebugEnabled()) {
			log.debug("", "Entering to preCompletionOfBusinessInteraction");
		}

		Service nsSer = RsdodUtils.getAssociatedService(bi);
		if (!Utils.checkNull(nsSer)) {

			NetworkFlowPathsHelper nfpHelper = new NetworkFlowPathsHelper();
			ServiceStatus nsState = nsSer.getAdminState();

			// PENDING creates flows, PENDING_DISCONNECT runs the terminate extension point, and
			// IN_SERVICE updates flows; any other state does nothing.
			if (ServiceStatus.PENDING == nsState) {
				nfpHelper.createFlows(nsSer);
			} else if (ServiceStatus.PENDING_DISCONNECT == nsState) {
				postNSTerminate(nsSer);
			} else if(ServiceStatus.IN_SERVICE == nsState) {
				nfpHelper.updateFlows(nsSer);
			}

		}

		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from preCompletionOfBusinessInteraction");
		}

	}
	
	/**
	 * Turns the "CONSUMER.<n>.<field>" parameters of an interaction item into one response object
	 * per consumer group. id, name and descriptorName are always copied. Forwarding graph name, IP
	 * address, service location and the ACTION, vlanId, odlName and serverGroup parameters are
	 * added only when detailsLevel asks for extended endpoint information.
	 */
	public static List<EndpointRespInfo> getEndpointDetails(BusinessInteractionItemType item, long detailsLevel) throws ValidationException
	{
	    if (log.isDebugEnabled())
            log.debug("", "Entering to getEndpointDetails");
	    
	    List<EndpointRespInfo> consumersList = new ArrayList<EndpointRespInfo>();
	    
	    // A null item or an item without parameters yields an empty list rather than null.
	    if(Utils.checkNull(item))
	        return consumersList;
	    
	    List<ParameterType> parametersList = item.getParameterList();
	    
	    if(Utils.isEmpty(parametersList))
            return consumersList;
	    
	    EndpointRespInfo endpoint = null;
	    String name = null;
	    HashMap<String, Object> prarameterMap = NSOUtils.getParameterMap(parametersList);
	    Map<Integer, Map> consumerMap = getConsumersDetails(prarameterMap);
	    HashMap<String, Object> entryMap = null;
	    DetailsLevelChecker detailsChecker = new DetailsLevelChecker();
	    // Decided once for the whole call, so every endpoint in the result has the same level of
	    // detail.
	    boolean isExtendedInfoRequired = detailsChecker.isEndPointExtendedInfo(detailsLevel);
        

        // Each consumer group produces a fresh response object and its own dynamic parameter list.
        for(Map.Entry<Integer, Map> entry : consumerMap.entrySet())
        {
            endpoint = new EndpointRespInfo();
            Collection<InfoParameter> dynamicParamList = new ArrayList<InfoParameter>();
            entryMap = (HashMap<String, Object>) entry.getValue();
            
            for(Map.Entry<String, Object> consumerEntry : entryMap.entrySet())
            {
                InfoParameter dynamicParam=null;
                name=consumerEntry.getKey();
                
                // Fields not named in these cases are ignored.
                switch(name)
                {
                case "forwardingGraphDescriptorName":
					if(isExtendedInfoRequired)
						endpoint.setForwardingGraphDescriptorName((String) consumerEntry.getValue());
					break;
				case "ipAddress":
					if(isExtendedInfoRequired)
						endpoint.setIpAddress((String) consumerEntry.getValue());
					break;
				case "serviceLocation":
					if(isExtendedInfoRequired)
						endpoint.setServiceLocation((String) consumerEntry.getValue());
					break;
				// descriptorName, id and name are copied at every detail level.
				case "descriptorName":
					endpoint.setDescriptorName((String) consumerEntry.getValue());
					break;
				case "id":
					endpoint.setId((String) consumerEntry.getValue());
					break;
				case "name":
					endpoint.setName((String) consumerEntry.getValue());
					break;
				// ACTION and vlanId are returned as generic name/value parameters rather than
				// typed fields.
				case "ACTION":
					if(isExtendedInfoRequired)
					{
						dynamicParam = NSOUtils.buildParameter("ACTION", (String) consumerEntry.getValue());
						dynamicParamList.add(dynamicParam);
					}
					break;
				case "vlanId":
				    if(isExtendedInfoRequired)
				    {
				        dynamicParam = NSOUtils.buildParameter("vlanId", (String) consumerEntry.getValue());
				        dynamicParamList.add(dynamicParam);
				    }
				    break;
                }
            }
                
            // odlName and serverGroup are read from the item's top-level parameters, not from the
            // consumer group, so every endpoint gets the same two values.
            if(isExtendedInfoRequired)
            {
                InfoParameter dynamicParam = NSOUtils.buildParameter("odlName", (String) prarameterMap.get("odlName"));
                dynamicParamList.add(dynamicParam);
                
                dynamicParam = NSOUtils.buildParameter("serverGroup", (String) prarameterMap.get("serverGroup"));
                dynamicParamList.add(dynamicParam);
            }
            
            // Without extended info the list stays empty and the endpoint's parameters are left
            // unset.
            if(!Utils.isEmpty(dynamicParamList))
                endpoint.setParameters(dynamicParamList.toArray(new InfoParameter[dynamicParamList.size()]));
            
            consumersList.add(endpoint);           
            
        }
        
        if (log.isDebugEnabled())
            log.debug("", "Exiting from getEndpointDetails");
 
	    return consumersList;
	}

    /**
     * Groups "CONSUMER.<n>.<field>" keys by number. For example, CONSUMER.1.name=A,
     * CONSUMER.1.id=7 and CONSUMER.2.name=B give {1={name=A, id=7}, 2={name=B}}, and keys without
     * the prefix are ignored.
     */
    public static Map<Integer, Map> getConsumersDetails(Map<String, Object> parameterMap) {
        if (log.isDebugEnabled())
            log.debug("", "Entering to getConsumersDetails(Map<String, Object>)");

        Map<Integer, Map> consumers = new HashMap<Integer, Map>();
        String[] splitParam;
        Integer consumerNo;
        String consumerDetail;

        Set<String> paramKeys = parameterMap.keySet();
        if (!Utils.isEmpty(paramKeys)) {
            for (String paramName : paramKeys) {
                if (paramName.startsWith("CONSUMER.")) {
                    splitParam = paramName.split("\\.");
                    // The second segment must parse as an integer and a third segment must exist;
                    // otherwise Integer.valueOf or the array access throws. Segments after the
                    // third are ignored, and every matching value must be a String for the cast to
                    // succeed.
                    consumerNo = Integer.valueOf(splitParam[1]);
                    consumerDetail = splitParam[2];

                    // store consumer param in to map
                    if (Utils.checkNull(consumers.get(consumerNo))) {
                        // The first field seen for a number creates that consumer's map; later
                        // fields for the same number are added to it, and a repeated field
                        // overwrites the earlier value.
                        Map<String, String> party = new HashMap<String, String>();
                        party.put(consumerDetail, (String) parameterMap.get(paramName));
                        consumers.put(consumerNo, party);
                    } else {
                        consumers.get(consumerNo).put(consumerDetail, (String) parameterMap.get(paramName));
                    }
                }
            }
        }

        if (log.isDebugEnabled())
            log.debug("", "Exiting from getConsumersDetails(Map<String, Object>)");

        return consumers;
    }

    /**
     * Static descriptors of the two extension-point methods; they must be set before either public
     * entry point builds its join point.
     */
    private static JoinPoint.StaticPart dataCenterLookupJoinPoint;
    private static JoinPoint.StaticPart postNSTerminateJoinPoint;

    static {
        // Runs at class load, so both descriptors exist before any static method can be called.
        initJoinPoints();
    }

    /**
     * Default value when no extension rule supplies one.
     */
    private static final String getDataCenterLookupIdentifierBody(Service service, JoinPoint joinPoint) {
        return "serviceLocation";
    }

    // Runs the spec based extension rules (before, instead, after) around the method body
    private static final Object getDataCenterLookupIdentifierAdvice(Service service, JoinPoint joinPoint, SpecBasedArgumentExtension aspectInstance, AroundClosure aroundClosure, JoinPoint enclosingJoinPoint, JoinPoint.StaticPart enclosingStaticPart) {
        // Without a usable mediator the body runs directly. Otherwise the rules run in order: a
        // before rule runs and then the body, an instead rule supplies the result, and an after
        // rule sees the current result and may replace it. With only an instead rule the body
        // never runs. With before and after rules, the body yields "serviceLocation" once and the
        // after rule receives that value.
        boolean needToProceed = true;
        Object result = null;
        ExtensionRuleMediator mediator = null;
        // A failure while configuring the mediator is only logged as a warning, and the default
        // body's value is returned.
        try {
            LogUtil.logBefore(enclosingJoinPoint, aspectInstance);
            mediator = SpecBasedArgumentExtension.ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$configureMediator(aspectInstance, enclosingJoinPoint, enclosingStaticPart);
        } catch (Exception ex) {
            SpecBasedArgumentExtension.ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$log().warn(ex.getMessage(), null);
            result = getDataCenterLookupIdentifierBody(service, joinPoint);
            LogUtil.logAfter(enclosingJoinPoint);
            return result;
        }
        // An invalid mediator means no rules apply, so the default body is returned unchanged.
        if (!mediator.isValid()) {
            result = getDataCenterLookupIdentifierBody(service, joinPoint);
            LogUtil.logAfter(enclosingJoinPoint);
            return result;
        }
        if (mediator.hasBeforeExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.BEFORE);
            // For this method-execution join point the body is called directly; other kinds
            // proceed through the mediator's context.
            if ("method-execution".equals(enclosingJoinPoint.getKind())) {
                result = getDataCenterLookupIdentifierBody(service, joinPoint);
            } else {
                result = mediator.getContext().doProceed();
            }
            // Marks the body as already run so the after branch does not run it a second time.
            needToProceed = false;
        }
        if (mediator.hasInsteadExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.INSTEAD);
            // An instead rule's return value replaces any result the before branch produced.
            result = mediator.getContext().getReturnValue();
        }
        if (mediator.hasAfterExtensionPointRuleSet()) {
            if (needToProceed) {
                result = getDataCenterLookupIdentifierBody(service, joinPoint);
            }
            // The current result is stored in the context so the after rule can read and overwrite
            // it.
            mediator.getContext().setReturnValue(result);
            mediator.runRule(ExtensionPointRuleSetType.AFTER);
            result = mediator.getContext().getReturnValue();
        }
        LogUtil.logAfter(enclosingJoinPoint);
        return result;
    }

    /**
     * Default behaviour of the terminate extension point; it only writes debug entries.
     */
    private static final void postNSTerminateBody(Service nsSer, JoinPoint joinPoint) {
        if (log.isDebugEnabled())
            log.debug("", "Entering to postNSTerminate");

        if (log.isDebugEnabled())
            log.debug("", "Exiting from postNSTerminate");

    }

    // Runs the spec based extension rules (before, instead, after) around the method body
    private static final Object postNSTerminateAdvice(Service nsSer, JoinPoint joinPoint,
                                                      SpecBasedArgumentExtension aspectInstance,
                                                      AroundClosure aroundClosure, JoinPoint enclosingJoinPoint,
                                                      JoinPoint.StaticPart enclosingStaticPart) {
        // Same rule sequence as getDataCenterLookupIdentifierAdvice, applied to the terminate
        // body. The caller discards the returned value.
        boolean needToProceed = true;
        Object result = null;
        ExtensionRuleMediator mediator = null;
        try {
            LogUtil.logBefore(enclosingJoinPoint, aspectInstance);
            mediator =
                SpecBasedArgumentExtension.ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$configureMediator(aspectInstance,
                                                                                                                                                                                                                                       enclosingJoinPoint,
                                                                                                                                                                                                                                       enclosingStaticPart);
        } catch (Exception ex) {
            SpecBasedArgumentExtension.ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$log().warn(ex.getMessage(),
                                                                                                                                                                                                                                      null);
            postNSTerminateBody(nsSer, joinPoint);
            // The body returns nothing, so the result is null on every path that runs it directly.
            result = null;
            LogUtil.logAfter(enclosingJoinPoint);
            return result;
        }
        if (!mediator.isValid()) {
            postNSTerminateBody(nsSer, joinPoint);
            result = null;
            LogUtil.logAfter(enclosingJoinPoint);
            return result;
        }
        if (mediator.hasBeforeExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.BEFORE);
            if ("method-execution".equals(enclosingJoinPoint.getKind())) {
                postNSTerminateBody(nsSer, joinPoint);
                result = null;
            } else {
                result = mediator.getContext().doProceed();
            }
            needToProceed = false;
        }
        if (mediator.hasInsteadExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.INSTEAD);
            result = mediator.getContext().getReturnValue();
        }
        if (mediator.hasAfterExtensionPointRuleSet()) {
            if (needToProceed) {
                postNSTerminateBody(nsSer, joinPoint);
                result = null;
            }
            mediator.getContext().setReturnValue(result);
            mediator.runRule(ExtensionPointRuleSetType.AFTER);
            result = mediator.getContext().getReturnValue();
        }
        LogUtil.logAfter(enclosingJoinPoint);
        return result;
    }

    /**
     * Builds the static descriptors for getDataCenterLookupIdentifier and postNSTerminate. They
     * describe each method's name, declaring class, parameter and return types, and they are used
     * as the join-point kind and signature when the extension mediator is configured.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ConsumerHelper.java", ConsumerHelper.class);
        // The signature string lists the method's name, declaring class, parameter type and name,
        // and return type.
        dataCenterLookupJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9-getDataCenterLookupIdentifier-oracle.communications.inventory.nso.helper.ConsumerHelper-oracle.communications.inventory.api.entity.Service:-service:--java.lang.String-"),
                417);
        postNSTerminateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9-postNSTerminate-oracle.communications.inventory.nso.helper.ConsumerHelper-oracle.communications.inventory.api.entity.Service:-nsSer:-oracle.communications.inventory.api.exception.ValidationException:-void-"),
                473);
    }
}
