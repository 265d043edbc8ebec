/*
 * Drives VNF service orders through business interactions (BIs) with the inventory
 * BusinessInteractionManager. Each order builds a BI request, then captures, processes, approves
 * and issues it, usually flushing the transaction after each step. The design methods return the
 * interaction id that the activate methods and the VNF-manager callbacks later act on. The
 * callbacks complete or cancel the BI and record cloud details (external id, host, port IPs,
 * alarms, resource counts) on the VNF logical device. Technical actions pass through spec-based
 * extension rules before reaching their default handling, and the rollback methods undo resources
 * in reverse order based on configuration state.
 */
package oracle.communications.inventory.nso.api.vnf.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.consumer.AssignmentManager;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.DeviceInterface;
import oracle.communications.inventory.api.entity.ExtensionPointRuleSetType;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.NetworkAddressDomainSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.common.ConfigurationReference;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceManager;
import oracle.communications.inventory.api.logicaldevice.LogicalDeviceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.extensibility.extension.SpecBasedArgumentExtension;
import oracle.communications.inventory.extensibility.extension.impl.SpecBasedArgumentExtensionImpl;
import oracle.communications.inventory.extensibility.extension.util.ExtensionRuleMediator;
import oracle.communications.inventory.extensibility.extension.util.LogUtil;
import oracle.communications.inventory.nso.api.c2a.VNFServiceDesignManager;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.sb.SBSytemManager;
import oracle.communications.inventory.nso.api.vnf.VNFReplaceHandler;
import oracle.communications.inventory.nso.api.vnf.VNFServiceManager;
import oracle.communications.inventory.nso.api.vnf.VNFUpgradeHandler;
import oracle.communications.inventory.nso.common.ResponseInfo;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.IPResourcesHelper;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.helper.VNFServiceHelper;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIServerPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.VNFUpgradeInfo;
import oracle.communications.inventory.nso.ro.ResourceOrchestrator;
import oracle.communications.inventory.nso.ro.ResourceRequirement;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemActionEnum;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Declares no instance fields: each method gets its managers from PersistenceHelper or NSOHelper
 * per call, and the debugEnabled flag read by the rollback methods comes from BaseNSOManager.
 */
public class VNFServiceManagerImpl extends BaseNSOManager implements
		VNFServiceManager {

	private static Log log;
	/**
	 * Static description of a processTechnicalActions execution, built once by initJoinPoints;
	 * each call wraps it in a runtime JoinPoint so the extension mediator can find rule sets for
	 * that method.
	 */
	private static JoinPoint.StaticPart processTechnicalActionsJoinPoint;

	static {
		// Runs in the static initializer, so the static part is ready before any instance can call
		// processTechnicalActions.
		initJoinPoints();

		log = LogFactory.getLog(VNFServiceManagerImpl.class);
	}

	/**
	 * Captures the VNF instantiate request and then processes it, returning the id of the
	 * processed interaction. The id is what instantiateVNF passes on to activateVNF. Exceptions
	 * from building, capturing or processing reach the caller; the empty finally block adds no
	 * handling.
	 */
	@Override
	public String designInstantiate(VirtualNetworkFunctionInfo vnfInfo)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Start of VNFServiceManagerImpl.designVNF method");

		String response = null;

		try {

			BusinessInteractionManager biMgr = PersistenceHelper
					.makeBusinessInteractionManager();
			BusinessInteractionType vnfBIType = VNFServiceHelper
					.buildBITypeForVNFInstantiate(vnfInfo);

			BusinessInteraction bi = null;
			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking the capture interaction on the VNF service interaction");

			if (log.isDebugEnabled())
				log.debug("", false, "The caputre interaction body is "
						+ vnfBIType.xmlText());

			// The first argument is passed as null; the request body comes from
			// VNFServiceHelper.buildBITypeForVNFInstantiate.
			bi = biMgr.captureInteraction(null, vnfBIType);
			// The flush writes the captured interaction before its id is read below.
			biMgr.flushTransaction();

			response = bi.getId();
			// The captured id is copied into the request header so the process call refers to the
			// interaction just captured.
			vnfBIType.getHeader().setId(response);

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking the process interaction on the VNF service interaction");

			bi = biMgr.processInteraction(vnfBIType);
			biMgr.flushTransaction();
			// The processed interaction's id replaces the captured id as the return value.
			response = bi.getId();

			if (log.isInfoEnabled())
				log.info("", false,
						"process interaction is successful. Created BI id is : "
								+ response);

		} finally {

		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting VNFServiceManagerImpl.designVNF");
		return response;

	}

	/**
	 * Finds the parent (network service) interaction for the given id through
	 * RsdodUtils.getBIforService, then approves and issues it together with its child
	 * interactions. Approval goes children first, then parent; issue goes parent first, then
	 * children, with a flush after each step. Returns the service id associated with the parent,
	 * or null if a step throws.
	 */
	@Override
	public String activateVNF(String vnfServiceId) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering VNFServiceManagerImpl.activateVNF");

		String response = null;
		boolean doCancel = false;
		// Holds only the parent interaction; the children are handled as their own collection, so
		// a later cancel affects only the parent.
		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();

		try {
			BusinessInteraction nsBI = RsdodUtils
					.getBIforService(vnfServiceId);
			bis.add(nsBI);

			Collection<BusinessInteraction> childBIs = nsBI
					.getChildBusinessInteractions();

			if (log.isInfoEnabled())
				log.debug("", false,
						"Invoking approve interaction for the vnf service interactions");

			// Children are approved before the parent is approved.
			biMgr.approveBusinessInteractions(childBIs, false);
			biMgr.flushTransaction();

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking approve interaction for the network service interaction ["
								+ nsBI.getDisplayInfo() + "]");

			// Invoke the approve interaction on the netwrok service interaction
			biMgr.approveBusinessInteractions(bis, false);
			biMgr.flushTransaction();

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking issue interaction for the network service interaction ["
								+ nsBI.getDisplayInfo() + "]");

			// Invoke the issue interaction on the netwrok service interaction
			biMgr.issueBusinessInteractions(bis, false);
			// The parent is issued before its children, which reverses the approval order.
			biMgr.flushTransaction();

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking issue interaction for the vnf service interactions");

			// Invoke the issue interaction on the vnf service interaction
			biMgr.issueBusinessInteractions(childBIs, false);
			biMgr.flushTransaction();

			// Errors that the approve or issue calls report through the feedback provider, rather
			// than throw, set the cancel flag.
			if (FeedbackProviderImpl.hasErrors()) {
				doCancel = true;
			}

			// Set last, so an exception earlier in the block leaves the response null.
			response = RsdodUtils.getAssociatedServiceId(nsBI);

		} catch (Exception e) {
			// The exception is wrapped and handed to the log; doCancel keeps its default of false,
			// so no cancel follows an exception.
			log.validationException("", new ValidationException(e));

		}

		if (doCancel) {
			try {
				// Cancels the parent only, passing Boolean.TRUE; any failure here is printed and
				// the method still returns.
				biMgr.cancelBusinessInteractions(bis, Boolean.TRUE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting VNFServiceManagerImpl.activateVNF");

		return response;
	}

	/**
	 * Combines designInstantiate and activateVNF. For example, if design returns an interaction
	 * id, that id goes to activateVNF and its service id is returned; if design returns null or
	 * empty, activation is skipped and that value is returned.
	 */
	@Override
	public String instantiateVNF(VirtualNetworkFunctionInfo vnfInfo)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering VNFServiceManagerImpl.instantiateVNF");

		String response = null;

		response = designInstantiate(vnfInfo);

		if (!Utils.isEmpty(response)) {
			response = activateVNF(response);
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting VNFServiceManagerImpl.instantiateVNF");

		return response;
	}

	/**
	 * Builds and runs a one-item disconnect request for an existing VNF service: capture, process,
	 * approve, issue. Returns the new interaction id, or null when the service is not found or any
	 * step throws.
	 */
	@Override
	public String terminateVNF(String vnfServiceId) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering VNFServiceManagerImpl.terminateVNF");

		String response = null;
		Finder finder = PersistenceHelper.makeFinder();
		Collection<Service> vnfServices = finder.findById(Service.class,
				vnfServiceId);

		// An unknown id is reported through the nso.vnfservice.notFound message and returns null
		// before any interaction is built.
		if (Utils.isEmpty(vnfServices)) {
			NSOUtils.logValidationException(log, Boolean.FALSE,
					"nso.vnfservice.notFound", vnfServiceId);
			return response;
		}
		try {
			BusinessInteractionManager biMgr = PersistenceHelper
					.makeBusinessInteractionManager();

			// Only the first service found for the id is used.
			Service vnfService = vnfServices.iterator().next();

			if (log.isInfoEnabled())
				log.info("", false,
						"Processing the VNF service ["
								+ vnfService.getDisplayInfo()
								+ "] for disconnect.", false);

			BusinessInteractionType biType = BusinessInteractionType.Factory
					.newInstance();

			BusinessInteraction bi = null;
			String biName = VNFServiceHelper.getTerminateBIName(vnfService);
			String biDesc = VNFServiceHelper.getTerminateBIDescription(vnfService);
			// Uses the same specification name as the replace and upgrade requests.
			String biSpecName = "VNF Request";

			// Create a BI Header
			BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(
					biName, biDesc, biSpecName);
			biType.setHeader(biHeader);

			BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory
					.newInstance();
			// The request body carries exactly one item.
			BusinessInteractionItemType[] items = new BusinessInteractionItemType[1];

			// Create a new BI item
			BusinessInteractionItemType item = BusinessInteractionItemType.Factory
					.newInstance();
			// The item action is ADD; the disconnect is expressed by the service-level action
			// string "disconnect", which is the value designAndAssign branches on.
			item.setAction(BusinessInteractionItemActionEnum.ADD);

			ServiceType serviceType = RsdodUtils.getServiceType(vnfServiceId,
					vnfService.getName(), vnfService.getSpecification().getName(),
					"disconnect");

			// Add a new service to the BI item
			item.setService(serviceType);
			items[0] = item;
			biBody.setItemArray(items);
			biType.setBody(biBody);

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking the captureInteraction with input == "
								+ biType.toString());

			if (log.isDebugEnabled())
				log.debug("", "The caputre interaction body is " + biType.xmlText());

			bi = biMgr.captureInteraction(null, biType);
			biMgr.flushTransaction();
			// The captured id goes into the header so the process step refers to this interaction.
			biType.getHeader().setId(bi.getId());

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking the processInteraction for the BI ["
								+ bi.getDisplayInfo() + "]");
			// process the newly captured interaction
			bi = biMgr.processInteraction(biType);
			biMgr.flushTransaction();

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking the approveBusinessInteractionson for the BI ["
								+ bi.getDisplayInfo() + "]");

			// approve the created interaction
			Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
			// Approve and issue each take a collection, so the single interaction is wrapped in a
			// list.
			bis.add(bi);
			biMgr.approveBusinessInteractions(bis, false);
			biMgr.flushTransaction();

			if (log.isInfoEnabled())
				log.info("", false,
						"Invoking issueBusinessInteractions for the BI ["
								+ bi.getDisplayInfo() + "]");

			// issue the created interaction
			biMgr.issueBusinessInteractions(bis, false);
			biMgr.flushTransaction();

			// Set only after issue succeeds, so any exception leaves the response null.
			response = bi.getId();

		} catch (Exception e) {
			// Failures are printed and logged, not rethrown directly.
			e.printStackTrace();

			log.validationException("", new ValidationException(e));
		} finally {
			if (log.isDebugEnabled())
				log.debug("", "Exiting VNFServiceManagerImpl.terminateVNF()");
		}

		return response;
	}

	/**
	 * Dispatches one request item to the VNF service design manager by the service's action
	 * string: "create", "disconnect" or "change". Any other action runs no design step, and the
	 * method goes straight to the feedback report.
	 */
	@Override
	public void designAndAssign(InventoryConfigurationVersion configVersion,
			BusinessInteractionItemType biItem) throws ValidationException {
		ServiceType serviceType = biItem.getService();
		String action = serviceType.getAction();
		// Converts the item's parameter list into a name-to-value map that is shared by all three
		// design calls.
		HashMap<String, Object> parameterMap = NSOUtils
				.getParameterMap(biItem.getParameterList());

		VNFServiceDesignManager vnfServiceDesignManager = NSOHelper
				.makeVNFServiceDesignManager();

		if ("create".equals(action)) {
			// For create, the configurable must be a Service. The parameters are copied onto it
			// and flushed before processCreate, so the design step sees the populated service.
			Service vnfService = (Service) configVersion.getConfigurable();
			NSOUtils.populateServiceFromParams(parameterMap, vnfService);
			vnfServiceDesignManager.flushTransaction();
			vnfServiceDesignManager.processCreate(configVersion, biItem,
					parameterMap);

		} else if ("disconnect".equals(action)) {
			vnfServiceDesignManager.processDisconnect(configVersion, biItem,
					parameterMap);
		} else if ("change".equals(action)) {
			vnfServiceDesignManager.processChange(configVersion, biItem,
					parameterMap);
		}

		// Runs for every action, so errors collected by the design manager are handed to
		// NSOUtils.reportFeedbackErrors.
		NSOUtils.reportFeedbackErrors(log);

	}

	/**
	 * When the configuration version has an associated interaction, calculates its technical
	 * actions and runs them. When there is none, the method does nothing.
	 */
	@Override
	public void issueConfigurationVersion(InventoryConfigurationVersion invCfg,
			BusinessInteractionItemType item) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to issueConfigurationVersion");

		BusinessInteraction interaction = ConfigurationUtils
				.getAssociatedBusinessInteraction(invCfg);
		if (null != interaction) {
			if (log.isInfoEnabled())
				log.info("", false, "Business Interaction with id "
						+ interaction.getDisplayInfo() + " processed.");

			CalculateTechnicalActionsResponseType ctaResponse = calculateTechnicalActions(interaction);

			// Calls through processTechnicalActions rather than the body, so spec-based extension
			// rules get a chance to run.
			this.processTechnicalActions(invCfg, ctaResponse, interaction.getId());

		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from issueConfigurationVersion");

	}

	/**
	 * Approves one interaction. Unlike the multi-step flows, this method does not flush; it only
	 * reports the accumulated feedback.
	 */
	@Override
	public void approve(BusinessInteraction vnfBI) throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to approveVNFService");

		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(vnfBI);
		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();

		biMgr.approveBusinessInteractions(bis, false);

		NSOUtils.reportFeedbackErrors(log);

		if (log.isDebugEnabled())
			log.debug("", "Exiting from approveVNFService");
	}

	/**
	 * Issues one interaction without a flush, then reports the accumulated feedback.
	 */
	@Override
	public void issue(BusinessInteraction vnfBI) throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to issueVNFService");

		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(vnfBI);
		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();

		biMgr.issueBusinessInteractions(bis, false);

		NSOUtils.reportFeedbackErrors(log);

		if (log.isDebugEnabled())
			log.debug("", "Exiting from issueVNFService");

	}

	/**
	 * Cancels the VNF interaction first, then, if it has a parent, hands the parent to the network
	 * service manager's rollBack.
	 */
	@Override
	public void rollBack(BusinessInteraction vnfBI) throws ValidationException {
		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(vnfBI);
		PersistenceHelper.makeBusinessInteractionManager()
				.cancelBusinessInteractions(bis, false);
		BusinessInteraction nsBI = vnfBI.getParentBusinessInteraction();
		if (!Utils.checkNull(nsBI)) {
			NSOHelper.getNSManager().rollBack(nsBI);
		}
	}

	/**
	 * Undoes resources in reverse lifecycle order, starting from the stage the configuration
	 * reached. ISSUED undoes issue, approve and process; DESIGNED undoes approve and process;
	 * IN_PROGRESS undoes process only. Any other state rolls back nothing.
	 */
	@Override
	public void rollBackResources(ServiceConfigurationVersion vnfConfig)
			throws ValidationException {

		if (debugEnabled) {
			log.debug("", "Entering to rollBackVNFResources");
			log.debug("",
					"vnfConfig state is : " + vnfConfig.getConfigState().getValue());
		}
		if (ConfigurationStatus.ISSUED.equals(vnfConfig.getConfigState())) {

			// The issue rollback runs first because it clears resources that were added on top of
			// the process step.
			this.rollBackIssueResources(vnfConfig);
			this.rollBackApproveResources(vnfConfig);
			this.rollBackProcessResources(vnfConfig);
		}

		else if (ConfigurationStatus.DESIGNED.equals(vnfConfig.getConfigState())) {

			this.rollBackApproveResources(vnfConfig);
			this.rollBackProcessResources(vnfConfig);
		} else if (ConfigurationStatus.IN_PROGRESS.equals(vnfConfig
				.getConfigState())) {

			this.rollBackProcessResources(vnfConfig);
		}

		if (debugEnabled)
			log.debug("", "Exiting from rollBackVNFResources");

	}// roll
		// Back
		// Resources


	@Override
	public void rollBackApproveResources(ServiceConfigurationVersion vnfConfig) {
		// There is a nothing to rollback during approve operation.
	}

	/**
	 * Delegates the clearing of VNF resources held by the configuration to
	 * VNFServiceHelper.clearVNFResources.
	 */
	@Override
	public void rollBackIssueResources(ServiceConfigurationVersion vnfConfig)
			throws ValidationException {
		if (debugEnabled)
			log.debug("", "Entering to rollBackIssueResources");

		VNFServiceHelper.clearVNFResources(vnfConfig);

		if (debugEnabled)
			log.debug("", "Exiting from rollBackIssueResources");

	}

	/**
	 * Returns availability-zone capacity counted for a VNF whose service is still PENDING. It
	 * scans the assigned logical devices and stops after the first one whose zone custom object is
	 * found. Example: the first device has no availabilityZoneName and is skipped; the second has
	 * one and its zone object exists, so its count is updated and the loop ends.
	 */
	@Override
	public void rollBackProcessResources(ServiceConfigurationVersion vnfCV)
			throws ValidationException {

		if (debugEnabled)
			log.debug("", "Entering to rollBackProcessResources");

		Service vnfService = vnfCV.getService();
		if (ServiceStatus.PENDING.equals(vnfService.getAdminState())) {

			Collection<LogicalDevice> lds = ConfigUtils.getAssignedEntities(
					vnfCV, LogicalDevice.class, null);
			String azName = null;
			if (!Utils.isEmpty(lds)) {
				for (LogicalDevice ld : lds) {
					azName = NSOUtils.getCharValue(ld,
							"availabilityZoneName");
					if (!Utils.isEmpty(azName)) {

						String dcName = NSOUtils.getCharValue(ld,
								"dataCenterName");
						// Combines the zone name with the device's data center name; the result is
						// used as the custom object id in the lookup below.
						String azId = NSOUtils.encodeForMultiVIM(
								CustomObjectSpecification.class,
								"Availability Zone", azName,
								dcName);
						CustomObject azCO = NSOUtils.getCustomObjectById(
								azId, "Availability Zone");
						if (!Utils.checkNull(azCO)) {
							String flavorName = NSOUtils.getCharValue(ld,
									"deploymentFlavor");
							// The VNF descriptor name is the logical device's specification name;
							// together with the deployment flavor it selects the resource
							// requirements.
							String vnfdName = ld.getSpecification().getName();
							ResourceOrchestrator rOrchestrator = new ResourceOrchestrator();
							ResourceRequirement resourceRequirements = rOrchestrator
									.getResourceRequirements(flavorName, vnfdName,
											null);
							// Passes false, the same flag processVNFActivateRequest uses when it
							// updates a host's count.
							rOrchestrator.updateResourceCountOnEntity(azCO,
									resourceRequirements, false);
							break;
						}
					}
				}

			}

		}

		if (debugEnabled)
			log.debug("", "Exiting from rollBackProcessResources");

	}

	/**
	 * Handles a success callback from the VNF manager and completes the interaction. For a PENDING
	 * or IN_SERVICE service, it records the external id, alarms, port IPs, host and host capacity
	 * on the VNF device. For PENDING_DISCONNECT, it deletes the alarms and releases the counted
	 * resources. With no VNF id in the response, only completion and the feedback report run.
	 */
	@Override
	public void processVNFMSuccessResponse(BusinessInteraction vnfBI,
			ResponseInfo response) throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processVNFMSuccessResponse");

		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		LogicalDevice startedVNF = null;
		NFVIVimInfo vimInfo = null;
		String hostId = null;
		String vmId = response.getVnfId();

		// Returns early only when both the interaction is null and the VNF id is empty; either one
		// alone continues.
		if (Utils.checkNull(vnfBI) && Utils.isEmpty(vmId)) {
			return;
		}

		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(vnfBI);

		if (!Utils.isEmpty(vmId)) {

			Service vnfService = RsdodUtils.getAssociatedService(vnfBI);
			if (!Utils.checkNull(vnfService)
					&& (ServiceStatus.PENDING.equals(vnfService.getAdminState()) || ServiceStatus.IN_SERVICE
							.equals(vnfService.getAdminState()))) {
				// Prefers a device in PENDING_ASSIGN and falls back to one already ASSIGNED.
				startedVNF = VNFServiceHelper.getVNFLDFrmVNFBI(vnfBI,
						AssignmentState.PENDING_ASSIGN);
				if (null == startedVNF) {
					startedVNF = VNFServiceHelper.getVNFLDFrmVNFBI(vnfBI,
							AssignmentState.ASSIGNED);
				}
				if (log.isDebugEnabled()) {
					log.debug("", "External Id :: " + vmId);
				}

				// Getting VNF detail for IP address setting and external ID set

				EntityUtils.setValue(startedVNF, "externalID",
						vmId);

				// Writes the external id before the data center, VIM and alarm steps read the
				// device.
				biMgr.flushTransaction();

				CustomObject dc = NSOUtils.getDcFromVnf(startedVNF);
				CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
				vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);

				VNFServiceHelper.processCreateAlarms(startedVNF, vimInfo);
				// The southbound client is chosen by the device's specification name and is
				// queried with the VIM info and the external VNF id.
				SBSytemManager sbMgr = NSOHelper.getSBSystemClient(
						startedVNF.getSpecification().getName());
				NFVIServerInfo vnfDetails = sbMgr.getVNFDetails(vimInfo, vmId);

				// IP assignment failures are printed and swallowed, so host recording and
				// completion still happen.
				try {
					processIpAdressAssignment(vnfBI, startedVNF, vnfDetails);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// With no host or no host id in the details, the device's host is left unchanged.
				if (Utils.checkNull(vnfDetails.getHost())
						|| Utils.isEmpty(vnfDetails.getHost().getId())) {
				} else {

					hostId = vnfDetails.getHost().getId();
					// The host custom object is looked up by its external id together with this
					// VIM's id.
					CustomObject hostObj = NSOUtils
							.findEntityByExternalIdAndVIMId(CustomObject.class,
									hostId, vim.getId());

					// The host id is recorded on the device even when no matching host object
					// exists; only the resource count depends on finding it.
					EntityUtils.setValue(startedVNF,
							"host", hostId);
					if (!Utils.checkNull(hostObj)) {
						// Update resource count on HostCO.
						VNFServiceHelper.postInstantiateUpdateResourceCount(startedVNF,
								hostObj);
					}
				}
			} else if (ServiceStatus.PENDING_DISCONNECT.equals(vnfService
					.getAdminState())) {

				startedVNF = VNFServiceHelper.getVNFLDFrmVNFBI(vnfBI,
						AssignmentState.PENDING_UNASSIGN);

				// fill VIM info
				CustomObject dc = NSOUtils.getDcFromVnf(startedVNF);
				CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
				vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);

					VNFServiceHelper.processDeleteAlarms(vimInfo,
							vmId, startedVNF);
				// Alarms are deleted before the resource counts are updated for termination.
				VNFServiceHelper.postTerminateUpdateResourceCount(startedVNF);
			}

		}
		// Runs whenever the method does not return early, including service states that neither
		// branch handles.
		biMgr.completeBusinessInteractions(bis, false);
		NSOUtils.reportFeedbackErrors(log);
		biMgr.flushTransaction();

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processVNFMSuccessResponse");
	}

	/**
	 * Handles a failure callback: appends the VNF manager's reason to the interaction description
	 * and cancels the interaction.
	 */
	@Override
	public void processVNFMFailResponse(BusinessInteraction vnfBI,
			ResponseInfo response) throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processVNFMFailResponse");

		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(vnfBI);

		// Example: description "Deploy" with reason "timeout" gives "Deploy\n #Error Reason :
		// timeout"; an empty description gives just "timeout".
		String desc = (Utils.isEmpty(vnfBI.getDescription()) ? "" : vnfBI
				.getDescription() + "\n #Error Reason : ")
				+ response.getDescription();
		// Any text longer than 255 characters is cut to its first 254; for example, a
		// 300-character description becomes 254 characters.
		if (desc.length() > 255)
			desc = desc.substring(0, 254);
		vnfBI.setDescription(desc);
		// The description is set before the cancel and the flush, so it is saved with the
		// cancelled interaction.
		biMgr.cancelBusinessInteractions(bis, false);
		biMgr.flushTransaction();
		NSOUtils.reportFeedbackErrors(log);
		if (log.isDebugEnabled())
			log.debug("", "Exiting from processVNFMFailResponse");
	}

	/*
	 * Assigns the IP addresses reported by the cloud for the VNF ports to the
	 * matching connection point interfaces (DHCP enabled networks only) and
	 * references them on the port configuration items.
	 */
	public void processIpAdressAssignment(BusinessInteraction vnfBI,
			LogicalDevice startedVNF, NFVIServerInfo vnfDetails)
			throws ValidationException {
		// Processing needs in order: ports with IPs, a "vnf" item on the interaction's
		// configuration, and "ConnectionPoint" children under it; it returns quietly as soon as
		// one is missing.
		if (log.isDebugEnabled())
			log.debug("", "Start processIpAdressAssignment");

		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		BaseConfigurationManager configManager = PersistenceHelper
				.makeServiceConfigurationManager();
		CustomObject dc = NSOUtils.getDcFromVnf(startedVNF);
		CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
		NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
		// The NFVI manager is chosen by the VIM's system and is used only for the port-security
		// update.
		NFVIManager nfviMgr = NFVIAdapterHelper.getNFVIManager(vimInfo
				.getSystem());
		String portId = null;
		List<NFVIServerPortInfo> ipAddresses = vnfDetails.getPorts();
		// The data center name is used to encode each port's network name into the form that
		// network address domain names take.
		String dcNAme = NSOUtils.getCharValue(startedVNF,
				"dataCenterName");
		if (Utils.isEmpty(ipAddresses)) {
			return;
		} else {

			ServiceConfigurationVersion vnfConfig = RsdodUtils
					.getAssociatedSCV(vnfBI);
			ServiceConfigurationItem vnfItem = ConfigUtils.getConfigItem(
					vnfConfig, "vnf");
			if (Utils.checkNull(vnfItem)) {
				return;
			}
			List<ServiceConfigurationItem> cpItems = ConfigUtils
					.getChildConfigItems(vnfItem, "ConnectionPoint");
			if (Utils.isEmpty(cpItems)) {
				return;
			}
			String ipAddress = null;
			String networkName = null;
			List<ServiceConfigurationItem> portItems = null;
			// Each port with an IP address is matched to at most one connection point, because of
			// the break at the end of a match.
			for (NFVIServerPortInfo nfviServerPortInfo : ipAddresses) {
				ipAddress = nfviServerPortInfo.getIpAddress();
				portId = nfviServerPortInfo.getId();
				if (Utils.isEmpty(ipAddress)) {
					continue;
				}
				networkName = nfviServerPortInfo.getNetworkName();
				// The encoded name must equal the subnet's domain name for a connection point to
				// match this port.
				String enocdedNetworkName = NSOUtils.encodeForMultiVIM(
						NetworkAddressDomainSpec.class,
						"NsoDomain", networkName, dcNAme);
				for (ServiceConfigurationItem cpItem : cpItems) {
					ConfigurationReference cpRef = (ConfigurationReference) cpItem
							.getReference();
					// Each connection point item must reference a DeviceInterface; that interface
					// receives the IP assignment.
					DeviceInterface di = (DeviceInterface) cpRef.getReferenced();

					ServiceConfigurationItem networkItem = ConfigUtils
							.getConfigItem(cpItem, "network");
					if (Utils.checkNull(networkItem)) {
						continue;
					}

					// Boolean.parseBoolean yields false for null or any text other than "true"
					// (case ignored), so such networks are skipped.
					boolean isDhcpEnabled = Boolean.parseBoolean(NSOUtils
							.getCharValue(networkItem,
									"isDhcpEnabled"));

					if (!isDhcpEnabled) {
						continue;
					}
					ConfigurationReference networkRef = (ConfigurationReference) networkItem
							.getReference();
					// The network item must reference an IPSubnet; its address domain is compared
					// with the port's encoded network name.
					IPSubnet subnet = (IPSubnet) networkRef.getReferenced();
					NetworkAddressDomain nad = subnet.getIpAddressDomain();
					String nadName = nad.getName();
					if (!enocdedNetworkName.equals(nadName)) {
						continue;
					}

					// The cloud-reported address text is resolved to an inventory IPv4 address
					// within the matched domain.
					IPv4Address ipv4Address = IPResourcesHelper.findIPv4Address(
							ipAddress, nad.getName());

					// The current interaction context is saved and the pending work is flushed;
					// the context is then switched to the VNF interaction so the assignment is
					// made under it, and switched back afterwards.
					BusinessInteraction prevBI = (BusinessInteraction) UserEnvironmentFactory
							.getBusinessInteraction();
					biMgr.flushTransaction();

					biMgr.switchContext(vnfBI, null);

					AssignmentManager assignmetMgr = PersistenceHelper
							.makeAssignmentManager();

					assignmetMgr.assignResource(di, ipv4Address, null, null,
							DeviceInterface.class);
					configManager.flushTransaction();
					NSOUtils.reportFeedbackErrors(log);

					biMgr.switchContext(prevBI, null);

					portItems = ConfigUtils.getChildConfigItems(cpItem, "port");
					// The first "port" child of the connection point receives the label and the
					// address reference.
					ServiceConfigurationItem portItem = portItems.get(0);
					if (log.isDebugEnabled())
						log.debug("", "Referencing the IP Address ["
								+ ipv4Address.getDisplayInfo()
								+ "] to the configuration item ["
								+ portItem.getName() + "]");

					// The label is built from NSOUtils.getStartIPAddr applied to the address id.
					portItem.setLabel("Port IP ["
							+ NSOUtils.getStartIPAddr(ipv4Address.getId()) + "]");
					// The port item now references the assigned address, and the following flush
					// writes it before the port-security step.
					configManager.referenceEntity(portItem, ipv4Address);

					// Security changes for the VNFs
					configManager.flushTransaction();

					String isPortSecurityEnabled = NSOUtils.getCharValue(cpItem,
							"isPortSecurityEnabled");

					String securityGroups = NSOUtils.getCharValue(cpItem,
							"securityGroups");
					// Port security is pushed to the cloud only when the characteristic equals
					// "true" (case ignored); the port id and the security groups string go to
					// VNFServiceHelper.updatePortDetails.
					if (!Utils.isEmpty(isPortSecurityEnabled) && isPortSecurityEnabled
							.equalsIgnoreCase("true")) {
						VNFServiceHelper.updatePortDetails(vimInfo, nfviMgr,
								portId, isPortSecurityEnabled, securityGroups);
					}

					// Stops after the first matching connection point, so a port's address is
					// never assigned twice.
					break;
				}

			}

		}
		if (log.isDebugEnabled())
			log.debug("", "End processIpAdressAssignment");
	}

	/**
	 * Searches logical devices tagged "VNF". A null criteria object is replaced by a new one from
	 * the manager; a criteria object passed in by the caller gets the tag added to it.
	 */
	@Override
	public List<LogicalDevice> findVNFs(LogicalDeviceSearchCriteria criteria)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering to findVNFs");
		List<LogicalDevice> vnfs = null;

		LogicalDeviceManager ldMgr = PersistenceHelper
				.makeLogicalDeviceManager();
		if (Utils.checkNull(criteria)) {
			criteria = ldMgr.makeLogicalDeviceSearchCriteria();
		}
		criteria.addTag("VNF");
		vnfs = ldMgr.findLogicalDevice(criteria);

		if (log.isDebugEnabled())
			log.debug("", "Exiting from findVNFs");

		return vnfs;
	}

	/**
	 * Designs a VNF replace: looks up the device and its service, builds the request header and
	 * body, then captures and processes it. Returns the processed interaction id, or the captured
	 * id if process returns null.
	 */
	@Override
	public String processReplaceDesignRequest(String vnfId)
			throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processReplaceDesignRequest");

		String interactionId = null;
		BusinessInteraction bi = null;

		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

		BusinessInteractionType biType = BusinessInteractionType.Factory
				.newInstance();

		// The id must name a LogicalDevice; its VNF service provides the interaction name and
		// description.
		LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, vnfId);

		Service vnfService = VNFServiceHelper.getVNFService(vnf);

		String biName = VNFServiceHelper.getReplaceBIName(vnfService);
		String biDesc = VNFServiceHelper.getReplaceBIDescription(vnfService);
		String biSpecName = "VNF Request";

		// Create a BI Header
		BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
		biType.setHeader(biHeader);

		// Creating the body
		BusinessInteractionBodyType biBody = VNFServiceHelper.makeReplaceVNFIBodyType(vnfId);
		biType.setBody(biBody);

		if (log.isInfoEnabled())
			log.info("", false, "Invoking the capture interaction for vnf replace service interaction");

		if (log.isDebugEnabled())
			log.debug("", "The capture interaction body is " + biType);

		bi = biMgr.captureInteraction(null, biType);
		biMgr.flushTransaction();

		interactionId = bi.getId();
		// The captured id goes into the header so the process step refers to this interaction.
		biType.getHeader().setId(interactionId);
		if (log.isInfoEnabled())
			log.info("", false, "Invoking the process interaction for vnf replace service interaction [" + bi.getDisplayInfo() + "]");

		bi = biMgr.processInteraction(biType);
		biMgr.flushTransaction();

		// Keeps the captured id when process returns no interaction.
		if (!Utils.checkNull(bi)) {
			interactionId = bi.getId();
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processReplaceDesignRequest");

		return interactionId;
	}

	/**
	 * Approves and issues the replace interaction, releases the device's alarms and host capacity,
	 * then starts the replacement in the background. It returns without waiting for the cloud
	 * work.
	 */
	@Override
	public void processReplaceActivateRequest(String vnfBIId, String vnfId)
			throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processReplaceActivateRequest");

		LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, vnfId);

		// Must run before the request map is built, so the approve and issue steps and the host
		// count release happen first.
		processVNFActivateRequest(vnfBIId, vnf);

		Map vnfRequest = VNFServiceHelper.populateVnfRequest(vnf, vnfBIId);

		// fill VIM info
		CustomObject dc = NSOUtils.getDcFromVnf(vnf);
		CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
		NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
		replaceVNF(vimInfo, vnfRequest);

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processReplaceActivateRequest");

	}

	/**
	 * Runs a VNFReplaceHandler on a new thread that is never joined, so results and exceptions
	 * from the handler do not reach this caller.
	 */
	public void
			replaceVNF(NFVIVimInfo vimInfo, Map request) throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to replaceVNF");

		VNFReplaceHandler replaceHandler = new VNFReplaceHandler(vimInfo,
				request);
		Thread vnfReplace = new Thread(replaceHandler);
		vnfReplace.start();

		if (log.isDebugEnabled())
			log.debug("", "Exiting from replaceVNF");

	}

	/**
	 * Designs a VNF upgrade from the first element of the list only; further elements are ignored.
	 * An empty list makes iterator().next() throw NoSuchElementException.
	 */
	@Override
	public String processUpgradeDesignRequest(List<VNFUpgradeInfo> vnfUpgrades)
			throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processUpgradeDesignRequest");

		String interactionId = null;
		BusinessInteraction bi = null;

		VNFUpgradeInfo vnfUpgrade = vnfUpgrades.iterator().next();

		BusinessInteractionManager biMgr = PersistenceHelper
				.makeBusinessInteractionManager();
		BusinessInteractionType biType = BusinessInteractionType.Factory
				.newInstance();

		// The service is looked up by the upgrade's VNF service id and supplies the interaction
		// name and description.
		Service service = (Service) EntityUtils.findEntityById(Service.class, vnfUpgrade.getVnfServiceId());

		String biName = VNFServiceHelper.getUpgradeBIName(service);
		String biDesc = VNFServiceHelper.getUpgradeBIDescription(service);
		String biSpecName = "VNF Request";

		// Create a BI Header
		BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
		biType.setHeader(biHeader);

		// Creating the body
		BusinessInteractionBodyType biBody = VNFServiceHelper.makeUpgradeVNFIBodyType(vnfUpgrade);
		biType.setBody(biBody);

		if (log.isInfoEnabled())
			log.info("", false, "Invoking the capture interaction for vnf upgrade service interaction");

		if (log.isDebugEnabled())
			log.debug("", "The capture interaction body is " + biType);

		bi = biMgr.captureInteraction(null, biType);
		biMgr.flushTransaction();

		interactionId = bi.getId();
		// The captured id goes into the header so the process step refers to this interaction.
		biType.getHeader().setId(interactionId);
		if (log.isInfoEnabled())
			log.info("", false, "Invoking the process interaction for vnf upgrade service interaction [" + bi.getDisplayInfo() + "]");

		bi = biMgr.processInteraction(biType);
		biMgr.flushTransaction();

		// Keeps the captured id when process returns no interaction.
		if (!Utils.checkNull(bi)) {
			interactionId = bi.getId();
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processUpgradeDesignRequest");

		return interactionId;
	}

	/**
	 * Upgrade counterpart of processReplaceActivateRequest: approve and issue, release the old
	 * alarms and host capacity, then start the upgrade handler in the background.
	 */
	@Override
	public void processUpgradeActivateRequest(String vnfBIId, String vnfId)
			throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processUpgradeActivateRequest");

		LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class,
				vnfId);

		processVNFActivateRequest(vnfBIId, vnf);

		Map vnfRequest = VNFServiceHelper.populateVnfRequest(vnf, vnfBIId);

		// fill VIM info
		CustomObject dc = NSOUtils.getDcFromVnf(vnf);
		CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
		NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
		upgradeVNF(vimInfo, vnfRequest);

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processUpgradeActivateRequest");
	}

	/**
	 * @param vimInfo
	 * @param request
	 */
	private void upgradeVNF(NFVIVimInfo vimInfo, Map request) {

		if (log.isDebugEnabled())
			log.debug("", "Entering to upgradeVNF");

		// The handler runs on an unjoined thread, so this method returns as soon as the thread
		// starts.
		VNFUpgradeHandler upgradeHadler = new VNFUpgradeHandler(vimInfo,
				request);
		Thread vnfUpgrade = new Thread(upgradeHadler);
		vnfUpgrade.start();

		if (log.isDebugEnabled())
			log.debug("", "Exiting from upgradeVNF");

	}

	/**
	 * Approves and issues the given interaction, then undoes what the current deployment holds. It
	 * deletes the alarms tied to the device's recorded externalID and, when a recorded host is
	 * found in this VIM, updates that host's count using the device's flavor and descriptor.
	 */
	private void processVNFActivateRequest(String vnfBIId, LogicalDevice vnf)
			throws ValidationException {

		if (log.isDebugEnabled())
			log.debug("", "Entering to processVNFActivateRequest");

		BusinessInteraction bi = (BusinessInteraction) EntityUtils.findEntityById(BusinessInteraction.class, vnfBIId);

		BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
		Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
		bis.add(bi);

		if (log.isInfoEnabled())
			log.info("", false, "Invoking the approve interaction for vnf replace service interaction [" + bi.getDisplayInfo() + "]");

		biMgr.approveBusinessInteractions(bis, false);
		biMgr.flushTransaction();

		if (log.isInfoEnabled())
			log.info("", false, "Invoking the issue interactions for vnf replace service interaction [" + bi.getDisplayInfo() + "]");

		biMgr.issueBusinessInteractions(bis, false);
		biMgr.flushTransaction();

		String vnfdName = vnf.getSpecification().getName();
		String flavorName = NSOUtils.getCharValue(vnf, "deploymentFlavor");
		// fill VIM info
		CustomObject dc = NSOUtils.getDcFromVnf(vnf);
		CustomObject vim = NSOUtils.getVIMofDataCenter(dc);
		NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vim);
		String hostId = NSOUtils.getCharValue(vnf, "host");

		String vnfExternalId = NSOUtils.getCharValue(vnf, "externalID");
		VNFServiceHelper.processDeleteAlarms(vimInfo, vnfExternalId, vnf);
		// No host recorded, or no host object found in the VIM, means no count is changed; the
		// alarm deletion still runs.
		if (!Utils.isEmpty(hostId)) {
			CustomObject hostObj = NSOUtils.findEntityByExternalIdAndVIMId(CustomObject.class, hostId, vim.getId());
			if (!Utils.checkNull(hostObj)) {
				ResourceOrchestrator rOrchestrator = new ResourceOrchestrator();
				ResourceRequirement resourceRequirements = rOrchestrator.getResourceRequirements(flavorName, vnfdName, null);
				rOrchestrator.updateResourceCountOnEntity(hostObj, resourceRequirements, false);
			}
		}

		if (log.isDebugEnabled())
			log.debug("", "Exiting from processVNFActivateRequest");

	}

	/**
	 * Returns the actions in their given order as a fixed-size list backed by the array. The body
	 * calls it through the instance, so it is the point where the order would be set.
	 */
	@Override
	public List<TechnicalActionType> reorderTechnicalActions(
			ServiceConfigurationVersion serConfig,
			TechnicalActionType[] technicalActions) {
		if (log.isDebugEnabled())
			log.debug("", "reordering TechnicalActions");

		List<TechnicalActionType> list = Arrays.asList(technicalActions);
		return list;
	}

	/**
	 * Returns false for every action, so the body's default DEPLOY_VNF and UNDEPLOY_VNF handling
	 * runs for each non-empty action.
	 */
	@Override
	public boolean processTechnicalAction(ServiceConfigurationVersion serConfig,
			String action, Map<String, Object> taParams, String interactionId)
			throws ValidationException {
		return false;
	}

	/**
	 * Wraps the arguments in a runtime JoinPoint built from the static part and hands them to the
	 * advice with the SpecBasedArgumentExtensionImpl aspect instance. No around-closure is passed;
	 * the advice's return value is discarded.
	 */
	@Override
	public void processTechnicalActions(InventoryConfigurationVersion invCfg,
			CalculateTechnicalActionsResponseType ctaResponse,
			String interactionId) throws ValidationException {
		JoinPoint joinPoint = Factory.makeJP(processTechnicalActionsJoinPoint,
				this, this, new Object[] { invCfg, ctaResponse, interactionId });
		processTechnicalActionsAdvice(this, invCfg, ctaResponse,
				interactionId, joinPoint,
				SpecBasedArgumentExtensionImpl.aspectOf(), null, joinPoint,
				processTechnicalActionsJoinPoint);
	}

	/**
	 * Default handling of technical actions. It reports pending feedback, reorders the actions,
	 * and sends each unhandled action to VNF instantiation or termination by its prefix. The
	 * configuration version must be a ServiceConfigurationVersion.
	 */
	private static void processTechnicalActionsBody(
			VNFServiceManagerImpl self, InventoryConfigurationVersion invCfg,
			CalculateTechnicalActionsResponseType ctaResponse,
			String interactionId, JoinPoint joinPoint)
			throws ValidationException {
		if (log.isDebugEnabled())
			log.debug("", "Entering processTechnicalActions");

		NSOUtils.reportFeedbackErrors(log);
		TechnicalActionType[] technicalActions = ctaResponse
				.getTechnicalAction();
		// An empty or missing action array ends the call after the first feedback report.
		if (Utils.isEmpty(technicalActions)) {
			if (log.isDebugEnabled())
				log.debug("",
						"No Action performed as the technical actions list is empty.");
			return;
		}
		String action = null;
		Map taParams = null;
		VNFServiceHelper helper = new VNFServiceHelper();
		ServiceConfigurationVersion serConfig = (ServiceConfigurationVersion) invCfg;
		List orderedTechActionsList = self.reorderTechnicalActions(serConfig,
				technicalActions);
		Iterator taItr = orderedTechActionsList.iterator();
		while (taItr.hasNext()) {

			TechnicalActionType techAction = (TechnicalActionType) taItr.next();
			action = techAction.getAction();
			taParams = NSOUtils.getTechActionParams(techAction);
			if (log.isDebugEnabled())
				log.debug("", "Processing the Technical Action: " + action);

			// Actions with empty names are skipped; one that processTechnicalAction reports as
			// handled gets no default handling.
			if (!Utils.isEmpty(action)
					&& !self.processTechnicalAction(serConfig, action, taParams,
							interactionId)) {
				NSOUtils.reportFeedbackErrors(log);
				// Matching is by prefix: "DEPLOY_VNF_1" goes to instantiation and "UNDEPLOY_VNF_1"
				// to termination, since the latter does not start with "DEPLOY_VNF". Other actions
				// are ignored.
				if (action.startsWith("DEPLOY_VNF")) {
					helper.processVNFInstantiation(serConfig, taParams,
							interactionId);
				} else if (action.startsWith("UNDEPLOY_VNF")) {
					helper.processVNFTermination(serConfig, taParams,
							interactionId);
				}
			}

		}

		// Reports any feedback left by the last action.
		NSOUtils.reportFeedbackErrors(log);

		if (log.isDebugEnabled()) {
			log.debug("", "Exiting from  processTechnicalActions");
		}

	}

	// Runs processTechnicalActions through the spec based extension rules
	// (before, instead and after rule sets).
	private static Object processTechnicalActionsAdvice(
			VNFServiceManagerImpl self, InventoryConfigurationVersion invCfg,
			CalculateTechnicalActionsResponseType ctaResponse,
			String interactionId, JoinPoint joinPoint,
			SpecBasedArgumentExtension aspectInstance,
			AroundClosure aroundClosure, JoinPoint adviceJoinPoint,
			JoinPoint.StaticPart enclosingStaticPart)
			throws ValidationException {
		// The result stays null except when an INSTEAD or AFTER rule set supplies a return value.
		Object result = null;
		boolean needToProceed = true;
		ExtensionRuleMediator mediator = null;
		// Logs entry and sets up the mediator for this join point. If setup throws, a warning is
		// logged and the body runs with no rules.
		try {
			LogUtil.logBefore(adviceJoinPoint, aspectInstance);
			mediator = SpecBasedArgumentExtension.ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$configureMediator(aspectInstance,
					adviceJoinPoint, enclosingStaticPart);
		} catch (Exception ex) {
			SpecBasedArgumentExtension.ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$log()
					.warn(ex.getMessage(), null);
			processTechnicalActionsBody(self, invCfg, ctaResponse,
					interactionId, joinPoint);
			result = null;
			LogUtil.logAfter(adviceJoinPoint);
			return result;
		}
		// With a mediator that reports itself invalid, the body runs directly with no rules.
		if (!mediator.isValid()) {
			processTechnicalActionsBody(self, invCfg, ctaResponse,
					interactionId, joinPoint);
			result = null;
			LogUtil.logAfter(adviceJoinPoint);
			return result;
		}
		// Runs the BEFORE rule set, then the body. The kind is "method-execution" here because
		// initJoinPoints builds the static part with that kind, so the doProceed branch is not
		// taken for this join point.
		if (mediator.hasBeforeExtensionPointRuleSet()) {
			mediator.runRule(ExtensionPointRuleSetType.BEFORE);
			if ("method-execution".equals(adviceJoinPoint.getKind())) {
				processTechnicalActionsBody(self, invCfg, ctaResponse,
						interactionId, joinPoint);
				result = null;
			} else {
				result = mediator.getContext().doProceed();
			}
			// Marks the body as already run, so the AFTER branch does not run it a second time.
			needToProceed = false;
		}
		// The INSTEAD rule set runs, and its context return value becomes the result.
		if (mediator.hasInsteadExtensionPointRuleSet()) {
			mediator.runRule(ExtensionPointRuleSetType.INSTEAD);
			result = mediator.getContext().getReturnValue();
		}
		// Runs the body first only if no BEFORE set already ran it, then passes the current result
		// to the AFTER rule set and takes its return value. Example: with INSTEAD and AFTER sets
		// but no BEFORE set, the body runs here after the INSTEAD rule.
		if (mediator.hasAfterExtensionPointRuleSet()) {
			if (needToProceed) {
				processTechnicalActionsBody(self, invCfg, ctaResponse,
						interactionId, joinPoint);
				result = null;
			}
			mediator.getContext().setReturnValue(result);
			mediator.runRule(ExtensionPointRuleSetType.AFTER);
			result = mediator.getContext().getReturnValue();
		}
		LogUtil.logAfter(adviceJoinPoint);
		return result;
	}

	/**
	 * Builds the static join point for processTechnicalActions: the kind "method-execution", and a
	 * signature string giving the declaring class, parameter types and names, declared exception
	 * and void return. The mediator uses it to match extension rules.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("VNFServiceManagerImpl.java",
				VNFServiceManagerImpl.class);
		processTechnicalActionsJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1-processTechnicalActions-oracle.communications.inventory.nso.api.vnf.impl.VNFServiceManagerImpl-oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion:oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType:java.lang.String:-invCfg:ctaResponse:interactionId:-oracle.communications.inventory.api.exception.ValidationException:-void-"),
				343);

	}

}
