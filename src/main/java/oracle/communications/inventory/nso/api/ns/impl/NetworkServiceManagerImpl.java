/*
 * Records network service lifecycle requests as business interactions and then drives those
 * interactions through the business interaction manager. The design methods build a header and
 * body, capture the interaction, flush, and then process the parent interaction followed by its
 * children. activate then approves and issues the captured work. designAndAssign turns a requested
 * service action into a create, change or disconnect call on the design manager.
 * issueConfigurationVersion calculates technical actions and runs them in a fixed order.
 * designUpdate and processTechnicalActions pass through extension-rule mediators, which can run
 * rule sets before, instead of, or after the real body.
 */
package oracle.communications.inventory.nso.api.ns.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.ExtensionPointRuleSetType;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.LogicalDeviceCharacteristic;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.entity.utils.ConfigurationUtils;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.service.ServiceManager;
import oracle.communications.inventory.api.service.ServiceSearchCriteria;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.extensibility.extension.GlobalRuleExtension;
import oracle.communications.inventory.extensibility.extension.SpecBasedArgumentExtension;
import oracle.communications.inventory.extensibility.extension.impl.GlobalRuleExtensionImpl;
import oracle.communications.inventory.extensibility.extension.impl.SpecBasedArgumentExtensionImpl;
import oracle.communications.inventory.extensibility.extension.util.ExtensionRuleMediator;
import oracle.communications.inventory.extensibility.extension.util.LogUtil;
import oracle.communications.inventory.nso.api.c2a.NetworkServiceDesignManager;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.api.ns.NetworkServiceManager;
import oracle.communications.inventory.nso.common.VirtualNetworkFunctionInfo;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.NetworkFlowPathsHelper;
import oracle.communications.inventory.nso.helper.NetworkServiceHelper;
import oracle.communications.inventory.nso.helper.RsdodUtils;
import oracle.communications.inventory.nso.jaxb.metadata.NSDMetadata;
import oracle.communications.inventory.nso.request.NetworkServiceInfo;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionBodyType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemActionEnum;
import oracle.communications.inventory.xmlbeans.BusinessInteractionItemType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.inventory.xmlbeans.PropertyType;
import oracle.communications.inventory.xmlbeans.ServiceType;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The debugEnabled and infoEnabled flags tested by several methods, and calculateTechnicalActions,
 * are inherited from BaseNSOManager, because this class declares none of them. Other methods test
 * the logger level directly instead.
 */
public class NetworkServiceManagerImpl extends BaseNSOManager implements NetworkServiceManager {

    //	Log service.
    private static Log log;

    //	Join points used to run the extension rules around designUpdate and processTechnicalActions.
    private static JoinPoint.StaticPart designUpdateStaticPart;
    private static JoinPoint.StaticPart processTechnicalActionsStaticPart;

    static {
        initJoinPoints();
        log = LogFactory.getLog(NetworkServiceManagerImpl.class);
    }

    public NetworkServiceManagerImpl() {
    }

    @Override
    public String designInstantiate(final NetworkServiceInfo nsInfo) throws ValidationException {
        if (debugEnabled)
            log.debug("", new Object[]{"Start of NetworkServiceManagerImpl.designNS method"});
        String response = null;
        BusinessInteraction bi = captureInstantiateRequest(nsInfo);
        response = bi.getId();
        if (debugEnabled)
            log.debug("", new Object[]{"End of the NetworkServiceManagerImpl.designNS method.  The service id is : " + response});
        return response;
    }


    /**
     * Precondition: bi has already been captured and flushed, so it has an id. The parent network
     * service interaction is processed first, and its children are processed afterwards in the
     * order given by reOrderBIsForInstantiate. The returned value is the processed parent that
     * processInteraction hands back.
     */
    private BusinessInteraction processNSBIFirst(BusinessInteraction bi) throws ValidationException {
        if (debugEnabled)
            log.debug("", new Object[]{"Entering to processNSBIFirst"});

        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();


        // The request type carries only a header holding the captured interaction's id, with no
        // body. That id is how processInteraction is pointed at the existing interaction.
        BusinessInteractionType nsBIType = BusinessInteractionType.Factory.newInstance();
        nsBIType.addNewHeader();
        nsBIType.getHeader().setId(bi.getId());
        if (infoEnabled)
            log.info("", false, new Object[]{"Invoking the processInteraction on the network service interaction [" + bi.getDisplayInfo() + "]."});
        // Children are read from the interaction returned by processing the parent, not from the
        // one that was passed in.
        bi = biMgr.processInteraction(nsBIType);
        NSOUtils.reportFeedbackErrors(log);
        Set<BusinessInteraction> childBIs = bi.getChildBusinessInteractions();

        // Children are not processed in the set's own iteration order; the helper's ordering
        // decides which one goes first.
        childBIs = NetworkServiceHelper.reOrderBIsForInstantiate(childBIs);

        for (BusinessInteraction childBI : childBIs) {
            BusinessInteractionType childBIType = BusinessInteractionType.Factory.newInstance();
            childBIType.addNewHeader();
            childBIType.getHeader().setId(childBI.getId());
            if (infoEnabled)
                log.info("", false, new Object[]{"Invoking the processInteraction on the child interaction [" + childBI.getDisplayInfo() + "]."});
            biMgr.processInteraction(childBIType);
            NSOUtils.reportFeedbackErrors(log);
            // Flushing after each child persists its results before the next child is processed.
            // Each child's feedback errors are also reported before the flush happens.
            biMgr.flushTransaction();
        }

        if (debugEnabled)
            log.debug("", new Object[]{"Exiting from processNSBIFirst"});
        return bi;

    }

    @Override
    public String activate(String networkServiceId) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Start of NetworkServiceManagerImpl.activateNS method"});
        String response = null;
        boolean doCancel = false;
        Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        try {
            BusinessInteraction nsBI = RsdodUtils.getBIforService(networkServiceId);
            // A missing interaction is reported under the nso.ns.biNotFound message key, with the
            // given id as its argument.
            if (null == nsBI) NSOUtils.logValidationException(log, false, "nso.ns.biNotFound", networkServiceId);
            bis.add(nsBI);
            Collection<BusinessInteraction> childBIs = nsBI.getChildBusinessInteractions();
            if (log.isInfoEnabled())
                log.debug("", new Object[]{false, "Approving the vnf service interactions"});
            // The children are approved before the parent, but they are issued only after the
            // parent has been issued.
            biMgr.approveBusinessInteractions(childBIs, false);
            biMgr.flushTransaction();

            if (log.isInfoEnabled())
                log.debug("", new Object[]{false, "Approving the network service interaction [" + nsBI.getDisplayInfo() + "]"});
            biMgr.approveBusinessInteractions(bis, false);
            biMgr.flushTransaction();

            if (log.isInfoEnabled())
                log.debug("", new Object[]{false, "Issuing the network service interaction [" + nsBI.getDisplayInfo() + "]"});
            biMgr.issueBusinessInteractions(bis, false);
            biMgr.flushTransaction();

            if (log.isInfoEnabled())
                log.info("", false, new Object[]{"Issuing the vnf service interactions"});
            biMgr.issueBusinessInteractions(childBIs, false);
            biMgr.flushTransaction();

            // doCancel becomes true only when every stage completed without throwing, yet feedback
            // errors were still recorded.
            if (FeedbackProviderImpl.hasErrors()) doCancel = true;

            response = RsdodUtils.getAssociatedServiceId(nsBI);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the stages is wrapped in an IllegalArgumentException and reported
            // through log.validationException. doCancel is still false at that point, so nothing
            // is cancelled on this path.
            log.validationException("", new IllegalArgumentException(e), new Object[0]);
        }
        if (doCancel) {
            try {
                if (log.isInfoEnabled())
                    log.info("", false, new Object[]{"Canceling the interaction as there are errors"});
                // Only the parent collection is passed here, and unlike the other manager calls in
                // this method, the flag is true.
                biMgr.cancelBusinessInteractions(bis, true);
            } catch (Exception e) {
                if (log.isDebugEnabled())
                    e.printStackTrace();
                // A failed cancellation is reported with only the message of the exception that
                // was caught.
                log.validationException("", new IllegalArgumentException(), new Object[]{e.getMessage()});
            }
        }
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"End of NetworkServiceManagerImpl.activateNS method"});
        return response;
    }

    @Override
    public String instantiateNS(NetworkServiceInfo nsInfo) throws ValidationException {
        String networkServiceId = null;
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Start of NetworkServiceManagerImpl.instantiateNS method"});
        networkServiceId = designInstantiate(nsInfo);

        if (!Utils.isEmpty(networkServiceId)) {
            networkServiceId = activate(networkServiceId);
        }

        if (log.isDebugEnabled())
            log.debug("", new Object[]{"End of NetworkServiceManagerImpl.instantiateNS method"});
        return networkServiceId;
    }


    @Override
    public String designTerminate(String networkServiceId) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Start of NetworkServiceManagerImpl.terminateNS"});
        String response = null;
        Finder finder = PersistenceHelper.makeFinder();
        Collection<Service> nsServices = finder.findById(Service.class, networkServiceId);

        if (Utils.isEmpty(nsServices))
            NSOUtils.logValidationException(log, false, "nso.ns.notFound", networkServiceId);

        else {
            try {
                BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
                // findById returns a collection, and only its first element is used.
                Service service = nsServices.iterator().next();
                if (log.isInfoEnabled())
                    log.info("", false, new Object[]{"Processing the service [" + service.getDisplayInfo() + "] for disconnect.", false});
                BusinessInteractionType biType = BusinessInteractionType.Factory.newInstance();
                BusinessInteraction bi = null;
                String biName = NetworkServiceHelper.getTerminateBIName(networkServiceId);
                String biDesc = NetworkServiceHelper.getTerminateBIDescription(networkServiceId);
                String biSpecName = "Network Service Request";

                //	Get the caption and description.
                BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
                biType.setHeader(biHeader);

                //	Build the body with a single disconnect item.
                BusinessInteractionBodyType biBody = BusinessInteractionBodyType.Factory.newInstance();
                BusinessInteractionItemType[] items = new BusinessInteractionItemType[1];
                BusinessInteractionItemType item = BusinessInteractionItemType.Factory.newInstance();
                // The item action is ADD, while the disconnect intent travels in the service
                // action that is passed to getServiceType.
                item.setAction(BusinessInteractionItemActionEnum.ADD);
                ServiceType serviceType = RsdodUtils.getServiceType(networkServiceId, service.getName(),
                        service.getSpecification().getName(), "disconnect");
                item.setService(serviceType);
                items[0] = item;
                biBody.setItemArray(items);
                biType.setBody(biBody);

                if (log.isInfoEnabled())
                    log.info("", false, new Object[]{"Invoking the captureInteraction on the network service interaction."});
                if (log.isDebugEnabled())
                    log.debug("", new Object[]{"The capture interaction body is " + biType});
                bi = biMgr.captureInteraction(null, biType);
                biMgr.flushTransaction();
                // Calling process interaction
                biType.getHeader().setId(bi.getId());
                if (log.isInfoEnabled())
                    log.info("", false, new Object[]{"Invoking process interaction for the network service interaction [" + bi.getDisplayInfo() + "]"});

                bi = biMgr.processInteraction(biType);
                biMgr.flushTransaction();

                NSOUtils.reportFeedbackErrors(log);
                // response is set only when processing returns an interaction.
                if (!Utils.checkNull(bi))
                    response = bi.getId();
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions are wrapped in a ValidationException and reported through
                // log.validationException, so the method returns null instead of the id.
                log.validationException("", new ValidationException(e), new Object[0]);
            } finally {
                if (log.isDebugEnabled())
                    log.debug("", new Object[]{"End of NetworkServiceManagerImpl.terminateNS"});
            }
        }
        return response;
    }

    @Override
    public String designUpdate(String networkServiceId, List<String> addVnfIds, List<VirtualNetworkFunctionInfo> addVnfInfos, List<String> removeVnfIds) throws ValidationException {
        // The argument array order must match the parameter order declared in the designUpdate
        // signature string in initJoinPoints.
        JoinPoint joinPoint = Factory.makeJP(designUpdateStaticPart, this, this,
                new Object[]{networkServiceId, addVnfIds, addVnfInfos, removeVnfIds});
        // The advice result is cast to String. Any INSTEAD or AFTER rule that sets the return
        // value must therefore leave a String or null.
        return (String) designUpdateAdvice(networkServiceId, addVnfIds, addVnfInfos, removeVnfIds, joinPoint,
                GlobalRuleExtensionImpl.aspectOf(), designUpdateStaticPart);
    }

    /**
     * Checks that the service exists, builds an update body from the add and remove lists,
     * captures it, and reports capture errors before flushing. It then processes the parent and
     * its children through processNSBIFirst. The returned id is that of the captured interaction.
     * As with the other design methods, approval and issue are left to later calls.
     */
    private String designUpdateBody(String networkServiceId, List<String> addVnfIds, List<VirtualNetworkFunctionInfo> addVnfInfos, List<String> removeVnfIds) throws ValidationException {
        if (debugEnabled)
            log.debug("", new Object[]{"Start of designUpdate"});
        String response = null;
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        BusinessInteractionType biType = BusinessInteractionType.Factory.newInstance();
        BusinessInteraction bi = null;

        //	Validate
        Service service = (Service) EntityUtils.findEntityById(Service.class, networkServiceId);
        if (Utils.checkNull(service))
            NSOUtils.logValidationException(log, false, "nso.ns.notFound", networkServiceId);

        //	Get the caption and description.
        String biName = NetworkServiceHelper.getUpdateBIName(networkServiceId);
        String biDesc = NetworkServiceHelper.getUpdateBIDescription(networkServiceId);
        String biSpecName = "Network Service Request";

        BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
        biType.setHeader(biHeader);

        // The two add lists and the remove list go unchanged to makeUpdateNSBIBodyType, which
        // builds the items of the body.
        BusinessInteractionBodyType biBody = NetworkServiceHelper.makeUpdateNSBIBodyType(networkServiceId, addVnfIds, addVnfInfos, removeVnfIds);

        biType.setBody(biBody);
        if (infoEnabled)
            log.info("", false, new Object[]{"Invoking capture interaction for the network service interaction."});
        if (debugEnabled)
            log.debug("", new Object[]{"The capture interaction body is " + biType});
        bi = biMgr.captureInteraction(null, biType);

        NSOUtils.reportFeedbackErrors(log);
        biMgr.flushTransaction();
        // The processed interaction returned here is not used, because the id read afterwards
        // comes from the captured bi.
        processNSBIFirst(bi);
        NSOUtils.reportFeedbackErrors(log);

        response = bi.getId();
        if (debugEnabled)
            log.debug("", new Object[]{"End of designUpdate"});
        return response;
    }

    //	Runs designUpdate through the global extension rules (before, instead and after rule sets).
    private Object designUpdateAdvice(String networkServiceId, List<String> addVnfIds,
                                      List<VirtualNetworkFunctionInfo> addVnfInfos, List<String> removeVnfIds,
                                      JoinPoint joinPoint, GlobalRuleExtension aspectInstance,
                                      JoinPoint.StaticPart enclosingStaticPart) throws ValidationException {
        // result remains null unless a path sets it. needToProceed records whether the body or
        // doProceed has already run, so that the after branch does not run it a second time.
        Object result = null;
        boolean needToProceed = true;
        ExtensionRuleMediator mediator = null;
        // If configuring the mediator throws, the exception message is logged as a warning and the
        // plain body runs with no rules at all. An invalid mediator likewise leads to the plain
        // body.
        try {
            LogUtil.logBefore(joinPoint, aspectInstance);
            mediator = GlobalRuleExtension.ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$configureMediator(aspectInstance,
                    joinPoint, enclosingStaticPart);
        } catch (Exception ex) {
            GlobalRuleExtension.ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$log()
                    .warn(ex.getMessage(), (Object[]) null);
            result = designUpdateBody(networkServiceId, addVnfIds, addVnfInfos, removeVnfIds);
            LogUtil.logAfter(joinPoint);
            return result;
        }
        if (!mediator.isValid()) {
            result = designUpdateBody(networkServiceId, addVnfIds, addVnfInfos, removeVnfIds);
            LogUtil.logAfter(joinPoint);
            return result;
        }
        // When a BEFORE set exists, the BEFORE rule runs first and the body or doProceed runs
        // right after it. For example, with BEFORE and AFTER sets, the body runs once and its id
        // is what the AFTER rule receives.
        if (mediator.hasBeforeExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.BEFORE);
            // The static part built in initJoinPoints has the kind method-execution, so for calls
            // from designUpdate this branch runs designUpdateBody directly.
            if ("method-execution".equals(joinPoint.getKind())) {
                result = designUpdateBody(networkServiceId, addVnfIds, addVnfInfos, removeVnfIds);
            } else {
                result = mediator.getContext().doProceed();
            }
            needToProceed = false;
        }
        // The INSTEAD rule's return value replaces result. When a BEFORE set also exists, this
        // discards the body's id and keeps the rule's value.
        if (mediator.hasInsteadExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.INSTEAD);
            result = mediator.getContext().getReturnValue();
        }
        // The AFTER rule receives the current result through the context, and whatever it leaves
        // there becomes the final result. The body runs only through this branch, the before
        // branch, or the two fallback paths above.
        if (mediator.hasAfterExtensionPointRuleSet()) {
            if (needToProceed) {
                result = designUpdateBody(networkServiceId, addVnfIds, addVnfInfos, removeVnfIds);
            }
            mediator.getContext().setReturnValue(result);
            mediator.runRule(ExtensionPointRuleSetType.AFTER);
            result = mediator.getContext().getReturnValue();
        }
        LogUtil.logAfter(joinPoint);
        return result;
    }


    @Override
    public void designAndAssign(InventoryConfigurationVersion configVersion, BusinessInteractionItemType item) throws ValidationException {

        HashMap<String, Object> parameterMap = NSOUtils.getParameterMap(item.getParameterList());
        String serviceAction = item.getService().getAction();
        NetworkServiceDesignManager nsDesignManager = NSOHelper.makeNetworkServiceDesignManager();
        Service nsService = (Service) configVersion.getConfigurable();
        String action = getAction(nsService, serviceAction);
        // A null action is mapped to an empty string, because switching on a null String throws
        // NullPointerException. An unknown or null action does nothing.
        switch (action == null ? "" : action) {
            case "create":
                if (log.isDebugEnabled())
                    log.debug("", new Object[]{"Populating the network service with characteristics from the parameters"});
                // Characteristics are copied from the parameters and flushed before processCreate,
                // so that the design manager works with the populated service.
                NetworkServiceHelper.populateCharsFromParams(nsService, parameterMap);
                nsDesignManager.flushTransaction();
                nsDesignManager.processCreate(configVersion, item, parameterMap);
                break;
            case "disconnect":
                nsDesignManager.processDisconnect(configVersion, item, parameterMap);
                break;
            case "change":
                nsDesignManager.processChange(configVersion, item, parameterMap);
                break;
            default:
                break;
        }

    }


    @Override
    public void issueConfigurationVersion(InventoryConfigurationVersion invCfg, BusinessInteractionItemType item) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to issueNSConfigurationVersion"});
        BusinessInteraction interaction = ConfigurationUtils.getAssociatedBusinessInteraction(invCfg);
        if (interaction != null) {
            if (log.isInfoEnabled())
                log.info("", false, new Object[]{"Business Interaction with id " + interaction.getDisplayInfo() + " processed."});
            CalculateTechnicalActionsResponseType ctaResponse = calculateTechnicalActions(interaction);
            processTechnicalActions(invCfg, ctaResponse, interaction.getId());
        }
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from issueNSConfigurationVersion"});
    }

    @Override
    public void processTechnicalActions(InventoryConfigurationVersion serviceConfig, CalculateTechnicalActionsResponseType ctaResponse,
                                        String interactionId) throws ValidationException {
        // The argument array order must match the processTechnicalActions signature string in
        // initJoinPoints.
        JoinPoint joinPoint = Factory.makeJP(processTechnicalActionsStaticPart, this, this,
                new Object[]{serviceConfig, ctaResponse, interactionId});
        // The advice result is discarded, because this method returns void.
        processTechnicalActionsAdvice(serviceConfig, ctaResponse, interactionId, joinPoint,
                SpecBasedArgumentExtensionImpl.aspectOf(), processTechnicalActionsStaticPart);
    }

    /**
     * Reports any pending feedback errors first, then loads the network service descriptors for
     * the service's specification name and uses the first one, or null if there are none. NFVI
     * server groups are processed before the empty-action check, so they are processed even when
     * there are no technical actions. Reordering and per-action handling go through the manager
     * returned by NSOHelper.getNSManager, not through this instance directly.
     */
    private void processTechnicalActionsBody(InventoryConfigurationVersion serviceConfig, CalculateTechnicalActionsResponseType ctaResponse,
                                             String interactionId) throws ValidationException {
        if (debugEnabled)
            log.debug("", new Object[]{"Entering to processTechnicalActions"});
        NSOUtils.reportFeedbackErrors(log);
        ServiceConfigurationVersion serConfig = (ServiceConfigurationVersion) serviceConfig;
        NetworkServiceHelper nsHelper = new NetworkServiceHelper();
        NetworkServiceManager nsMgr = NSOHelper.getNSManager();
        Service nsSer = ((ServiceConfigurationVersion) serviceConfig).getService();

        List<NSDMetadata> nsMetadatas = (List<NSDMetadata>) NSOHelper.getDescriptorManager().findNSDescriptors(nsSer.getSpecification().getName());
        NSDMetadata nsMetadata = null;
        if (!Utils.isEmpty(nsMetadatas))
            nsMetadata = nsMetadatas.get(0);
        nsHelper.processNFVIServerGroups(nsSer, nsMetadata);
        TechnicalActionType[] technicalActions = ctaResponse.getTechnicalAction();
        if (Utils.isEmpty(technicalActions)) {
            if (log.isDebugEnabled())
                log.debug("", new Object[]{"No Action performed as the technical actions list is empty."});
            return;
        }
        List<TechnicalActionType> orderedTechActions = nsMgr.reorderTechnicalActions(serConfig, technicalActions);

        // Example: the input CREATE_NETWORK, X, DELETE_NFP is reordered to DELETE_NFP,
        // CREATE_NETWORK, X. DELETE_NFP deletes a flow, CREATE_NETWORK creates an NFVI network,
        // and X gets no core handling unless the manager handled it.
        for (TechnicalActionType techAction : orderedTechActions) {
            String action = techAction.getAction();
            if (log.isDebugEnabled())
                log.debug("", new Object[]{"Technical Action is : " + action});
//			Add the parameters
            Map taParams = NSOUtils.getTechActionParams(techAction);
            // An action is skipped when it is empty, or when the manager's processTechnicalAction
            // returns true because it has already handled that action. Only actions that fall
            // through reach the core branches below.
            if (Utils.isEmpty(action) || nsMgr.processTechnicalAction(serConfig, action, nsMetadata, taParams)) {
                continue;
            }
            if (log.isDebugEnabled())
                log.debug("", new Object[]{"Processing from core for action : " + action});

            //  Process the NFVI request
            if (!Utils.isEmpty(action) && "CREATE_NETWORK".equals(action)) {
                nsHelper.processNFVINetworkCreation(serConfig, nsMetadata, taParams);
            } else if (!Utils.isEmpty(action) && "DELETE_NETWORK".equals(action)) {
                nsHelper.processNFVINetworkDeletion(serConfig, taParams);
            } else if (!Utils.isEmpty(action) && "DELETE_NFP".equals(action)) {
                NetworkFlowPathsHelper nfpHelper = new NetworkFlowPathsHelper();
                nfpHelper.deleteFlow(serConfig.getService(), taParams);
            }

        }

        // Errors raised while handling the actions are reported once, after the whole loop.
        NSOUtils.reportFeedbackErrors(log);

        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting processTechnicalActions"});
    }

    //	Runs processTechnicalActions through the specification based extension rules (before, instead and after rule sets).
    private Object processTechnicalActionsAdvice(InventoryConfigurationVersion serviceConfig,
                                                 CalculateTechnicalActionsResponseType ctaResponse, String interactionId,
                                                 JoinPoint joinPoint, SpecBasedArgumentExtension aspectInstance,
                                                 JoinPoint.StaticPart enclosingStaticPart) throws ValidationException {
        // This follows the same before, instead and after flow as designUpdateAdvice. The body
        // returns nothing, so result stays null unless an INSTEAD or AFTER rule sets a return
        // value.
        Object result = null;
        boolean needToProceed = true;
        ExtensionRuleMediator mediator = null;
        try {
            LogUtil.logBefore(joinPoint, aspectInstance);
            mediator = SpecBasedArgumentExtension.ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$configureMediator(aspectInstance,
                    joinPoint, enclosingStaticPart);
        } catch (Exception ex) {
            SpecBasedArgumentExtension.ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$log()
                    .warn(ex.getMessage(), (Object[]) null);
            processTechnicalActionsBody(serviceConfig, ctaResponse, interactionId);
            result = null;
            LogUtil.logAfter(joinPoint);
            return result;
        }
        if (!mediator.isValid()) {
            processTechnicalActionsBody(serviceConfig, ctaResponse, interactionId);
            result = null;
            LogUtil.logAfter(joinPoint);
            return result;
        }
        if (mediator.hasBeforeExtensionPointRuleSet()) {
            mediator.runRule(ExtensionPointRuleSetType.BEFORE);
            // The static part from initJoinPoints has the kind method-execution, so calls from
            // processTechnicalActions run the body directly here.
            if ("method-execution".equals(joinPoint.getKind())) {
                processTechnicalActionsBody(serviceConfig, ctaResponse, interactionId);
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
                processTechnicalActionsBody(serviceConfig, ctaResponse, interactionId);
                result = null;
            }
            mediator.getContext().setReturnValue(result);
            mediator.runRule(ExtensionPointRuleSetType.AFTER);
            result = mediator.getContext().getReturnValue();
        }
        LogUtil.logAfter(joinPoint);
        return result;
    }

    @Override
    public List<TechnicalActionType> reorderTechnicalActions(ServiceConfigurationVersion serConfig, TechnicalActionType[] technicalActions) {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering reorderTechnicalActions"});

        List<TechnicalActionType> resp = new ArrayList<TechnicalActionType>();
        // The set tracks the actions not yet placed. Removals depend on the equals method of
        // TechnicalActionType.
        Set<TechnicalActionType> allTAs = new HashSet<TechnicalActionType>();
        for (TechnicalActionType techAction : technicalActions) allTAs.add(techAction);

//		Now the DeleteFlows ...
        for (TechnicalActionType techAction : technicalActions) {
            if ("DELETE_NFP".equals(techAction.getAction())) {
                resp.add(techAction);
                allTAs.remove(techAction);
            }
        }
//		Then the DeleteNetworks ...

        for (TechnicalActionType techAction : technicalActions) {
            if ("DELETE_NETWORK".equals(techAction.getAction())) {
                resp.add(techAction);
                allTAs.remove(techAction);
            }
        }

//		Then the CreateNetworks
        for (TechnicalActionType techAction : technicalActions) {
            if ("CREATE_NETWORK".equals(techAction.getAction())) {
                resp.add(techAction);
                allTAs.remove(techAction);
            }
        }

        // The remaining actions come out in HashSet iteration order, which does not follow the
        // input order. Entries that are equal under equals appear only once.
        if (!Utils.isEmpty(allTAs)) {
            for (TechnicalActionType techAction : allTAs)
                resp.add(techAction);
        }
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting reorderTechnicalActions"});
        return resp;
    }


    /**
     * A return value of true tells processTechnicalActionsBody that the action was handled, so its
     * core branches are skipped for that action.
     */
    @Override
    public boolean processTechnicalAction(ServiceConfigurationVersion serConfig, String action, NSDMetadata nsMetadata, Map<String, Object> params) throws ValidationException {
        //	Not handled here; returning false lets the core processing handle the action.
        return false;
    }

    @Override
    public void approve(BusinessInteraction nsBI) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to approveNS"});
        Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
        bis.add(nsBI);
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        biMgr.approveBusinessInteractions(bis, false);
        NSOUtils.reportFeedbackErrors(log);
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from approveNS"});

    }

    @Override
    public void issue(BusinessInteraction nsBI) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to issueNS"});
        Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
        bis.add(nsBI);
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        biMgr.issueBusinessInteractions(bis, false);
        NSOUtils.reportFeedbackErrors(log);
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from issueNS"});

    }

    @Override
    public void rollBack(BusinessInteraction nsBI) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to rollBackNS"});
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        Collection<BusinessInteraction> bis = new ArrayList<BusinessInteraction>();
        bis.add(nsBI);

        Set<BusinessInteraction> vnfBIs = nsBI.getChildBusinessInteractions();
        boolean cancelNS = true;
        if (!Utils.isEmpty(vnfBIs)) {
            for (BusinessInteraction vnfBI : vnfBIs) {
                Collection<BusinessInteractionItem> vnfBIItems = RsdodUtils.getBIItems(vnfBI);
                if (!Utils.isEmpty(vnfBIItems)) {
                    for (BusinessInteractionItem vnfBIItm : vnfBIItems) {
                        // Only items whose target is a service configuration version are checked.
                        // Items pointing to any other entity never block cancellation.
                        if (vnfBIItm.getToEntity() instanceof ServiceConfigurationVersion) {
                            ConfigurationStatus state = ((ServiceConfigurationVersion) vnfBIItm.getToEntity()).getConfigState();
                            if (state.equals(ConfigurationStatus.ISSUED) || state.equals(ConfigurationStatus.COMPLETED)) {
                                cancelNS = false;
                                // break leaves only the inner item loop. The outer loop keeps
                                // going, but cancelNS cannot become true again.
                                break;
                            }

                        }
                    }
                }
            }
        }
        if (cancelNS) {
            if (!Utils.isEmpty(vnfBIs)) {
                for (BusinessInteraction vnfBI : vnfBIs) {
                    Collection<ServiceConfigurationVersion> vnfConfigs = NSOUtils.getBIAssociatedSCVs(vnfBI);
                    boolean cancelVNF = true;
                    if (!Utils.isEmpty(vnfConfigs)) {
                        for (ServiceConfigurationVersion vnfConfig : vnfConfigs) {
                            // If any one configuration version of a child is already CANCELLED,
                            // cancelling that child is skipped.
                            if (vnfConfig.getConfigState().equals(ConfigurationStatus.CANCELLED)) cancelVNF = false;
                        }
                    }
                    if (cancelVNF) {
                        Collection<BusinessInteraction> cancelvnfBIs = new ArrayList<BusinessInteraction>();
                        cancelvnfBIs.add(vnfBI);
                        biMgr.cancelBusinessInteractions(cancelvnfBIs, false);
                    }
                }
            }

            biMgr.cancelBusinessInteractions(bis, false);
            biMgr.flushTransaction();
        }
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from rollBackNS"});
    }


    @Override
    public void rollBackResources(ServiceConfigurationVersion nsConfig) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to rollBackResources"});
        if (ConfigurationStatus.ISSUED.equals(nsConfig.getConfigState())) {
            rollBackIssueResources(nsConfig);
            rollBackApproveResources(nsConfig);
            rollBackProcessResources(nsConfig);

        } else if (ConfigurationStatus.DESIGNED.equals(nsConfig.getConfigState())) {
            rollBackApproveResources(nsConfig);
            rollBackProcessResources(nsConfig);
        } else if (ConfigurationStatus.IN_PROGRESS.equals(nsConfig.getConfigState())) {
            rollBackProcessResources(nsConfig);
        }
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from rollBackResources"});

    }


    @Override
    public void rollBackProcessResources(ServiceConfigurationVersion nsConfig) throws ValidationException {
//	No Impl
    }


    @Override
    public void rollBackApproveResources(ServiceConfigurationVersion nsBI) {
//	No Impl
    }

    @Override
    public void rollBackIssueResources(ServiceConfigurationVersion nsConfig) {
        // A ValidationException is printed and not rethrown, so rollBackResources still goes on to
        // the approve and process steps.
        try {
            NetworkServiceHelper.processNSCancel(nsConfig);
        } catch (ValidationException e) {
            e.printStackTrace();
        }

    }


    @Override
    public Collection<CustomObject> getEndPoints(InventoryConfigurationVersion nsConfig) throws ValidationException {
        Collection<CustomObject> endPoints = new ArrayList<CustomObject>();
        if (nsConfig != null) {
            ServiceConfigurationItem cnsumersItem = ConfigUtils.getConfigItem((ServiceConfigurationVersion) nsConfig, "endPoints");
            Collection<CustomObject> nsConsumers = ConfigUtils.getReferedEntities(cnsumersItem, CustomObject.class, true);
            if (!Utils.isEmpty(nsConsumers)) endPoints.addAll(nsConsumers);
        }
        return endPoints;

    }

    @Override
    public String designScaleVM(String nsId, String vnfId, String action) throws ValidationException {
        if (debugEnabled)
            log.debug("", new Object[]{"Entering to designScaleVM"});
        String response = null;
        String scaleOut = "scale-out";
        String scaleIn = "scale-in";

        LogicalDevice vnf = (LogicalDevice) EntityUtils.findEntityById(LogicalDevice.class, vnfId);

        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        BusinessInteractionType biType = BusinessInteractionType.Factory.newInstance();
        BusinessInteraction bi = null;
        String biName = NetworkServiceHelper.getScaleBIName(nsId, vnfId);

        String biDesc = NetworkServiceHelper.getScaleBIDesciption(nsId, vnfId);
        String biSpecName = "Network Service Request";

        BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
        biType.setHeader(biHeader);
        List<VirtualNetworkFunctionInfo> addVnfInfos = null;
        List<String> removeVnfIds = null;
        BusinessInteractionBodyType biBody = null;
        if (scaleOut.equals(action)) {
            if (infoEnabled) log.info("", false, new Object[]{"Vnf scale-out is in progress."});
            addVnfInfos = new ArrayList<VirtualNetworkFunctionInfo>(1);
            VirtualNetworkFunctionInfo vnfInfo = new VirtualNetworkFunctionInfo();
            // The new VNF name is the specification name plus an underscore and the current epoch
            // milliseconds. For example, specification Router at 12345 ms gives Router_12345.
            vnfInfo.setName(vnf.getSpecification().getName() + "_" + System.currentTimeMillis());
            vnfInfo.setDescriptorName(vnf.getSpecification().getName());

            // Flavor and version are copied only when the characteristics map contains
            // deploymentFlavor and version entries. Otherwise those fields stay unset.
            Map<String, LogicalDeviceCharacteristic> vnfChars = vnf.getCharacteristicMap();
            if (!Utils.checkNull(vnfChars)) {
                if (!Utils.checkNull(vnfChars.get("deploymentFlavor")))
                    vnfInfo.setFlavorName(vnfChars.get("deploymentFlavor").getValue());
                if (!Utils.checkNull(vnfChars.get("version")))
                    vnfInfo.setVersion(vnfChars.get("version").getValue());
            }

            // The vnf group is set to the existing VNF's name, which ties the new VNF to the one
            // being scaled out.
            vnfInfo.setVnfGroup(vnf.getName());
            addVnfInfos.add(vnfInfo);
            biBody = NetworkServiceHelper.makeUpdateNSBIBodyType(nsId, null, addVnfInfos, null);
        } else if (scaleIn.equals(action)) {
            if (infoEnabled) log.info("", false, new Object[]{"Vnf scale-in is in progress."});
            removeVnfIds = new ArrayList<String>(1);
            removeVnfIds.add(vnfId);
            biBody = NetworkServiceHelper.makeUpdateNSBIBodyType(nsId, null, null, removeVnfIds);
        } else
            NSOUtils.logValidationException(log, false, "nso.ws.vnf.scale.action", action);

        biType.setBody(biBody);
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Calling captureInteraction"});
        bi = biMgr.captureInteraction(null, biType);
        NSOUtils.reportFeedbackErrors(log);
        biMgr.flushTransaction();
        processNSBIFirst(bi);
        NSOUtils.reportFeedbackErrors(log);

        response = bi.getId();
        if (debugEnabled)
            log.debug("", new Object[]{"Exiting from designScaleVM"});
        return response;
    }

    @Override
    public List<Service> findNetworkServices(ServiceSearchCriteria criteria) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to findNetworkServices"});
        ServiceManager serMgr = PersistenceHelper.makeServiceManager();
        if (Utils.checkNull(criteria))
            criteria = serMgr.makeServiceSearchCriteria();
        criteria.addTag("NetworkService");
        List<Service> netServices = serMgr.findServices(criteria);
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from findNetworkServices"});
        return netServices;
    }

    @Override
    public BusinessInteraction captureInstantiateRequest(NetworkServiceInfo nsInfo) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to captureInstantiateRequest"});


        //Calling Capture Interaction
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
        BusinessInteractionType biType = BusinessInteractionType.Factory.newInstance();
        BusinessInteraction bi = null;
        String biName = NetworkServiceHelper.getInstantiateBIName(nsInfo);
        String biDesc = NetworkServiceHelper.getInstantiateBIDescription(nsInfo);
        String biSpecName = "Network Service Request";

        //	Get the caption and description of the BI
        BusinessInteractionHeaderType biHeader = RsdodUtils.getCreateBIHeader(biName, biDesc, biSpecName);
        // When the request carries an id, it is passed along as a single serviceId header
        // property. Setting the property array replaces whatever properties the header held
        // before.
        if (!Utils.isEmpty(nsInfo.getId())) {
            PropertyType[] props = new PropertyType[1];
            PropertyType prop = PropertyType.Factory.newInstance();
            prop.setName("serviceId");
            prop.setValue(nsInfo.getId());
            props[0] = prop;
            biHeader.setPropertyArray(props);
        }
        biType.setHeader(biHeader);

        BusinessInteractionBodyType biBody = NetworkServiceHelper.buildBIBodyTypeForNSInstantiate(nsInfo);

        biType.setBody(biBody);

        if (log.isInfoEnabled())
            log.info("", false, new Object[]{"Invoking the captureInteraction on the network service business interaction."});
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"The capture interaction body is " + biType});

        bi = biMgr.captureInteraction(null, biType);
        NSOUtils.reportFeedbackErrors(log);
        biMgr.flushTransaction();

        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from captureInstantiateRequest"});
        return bi;
    }


    @Override
    public BusinessInteraction processInstantiateRequest(BusinessInteraction nsBI) throws ValidationException {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to processInstantiateRequest"});
        BusinessInteraction response = null;
        response = processNSBIFirst(nsBI);
        NSOUtils.reportFeedbackErrors(log);
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Exiting from processInstantiateRequest"});
        return response;
    }


    /**
     * Maps the requested service action to the design action. create and disconnect pass through
     * unchanged, and anything else gives null. change becomes create when the service has exactly
     * one configuration, which is taken to be the current one. Example: one configuration gives
     * create, while two configurations or an empty list give change.
     */
    private String getAction(Service nsService, String serviceAction) {
        if (log.isDebugEnabled())
            log.debug("", new Object[]{"Entering to getAction"});

        if ("create".equals(serviceAction))
            return "create";


        else if ("change".equals(serviceAction)) {
//			Check if there was a previous configuration
            List<ServiceConfigurationVersion> versions = nsService.getConfigurations();
            if (!Utils.isEmpty(versions) && versions.size() <= 1) return "create";
            else return "change";
        } else if ("disconnect".equals(serviceAction)) {
            return "disconnect";
        }
        return null;
    }

    /**
     * Builds the static join point descriptions for designUpdate and processTechnicalActions, both
     * with the kind method-execution. Each signature string lists the method name, declaring
     * class, parameter types, parameter names, exception and return type. It must be kept in step
     * with the real method if parameters change.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NetworkServiceManagerImpl.java", NetworkServiceManagerImpl.class);
        designUpdateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1-designUpdate-oracle.communications.inventory.nso.api.ns.impl.NetworkServiceManagerImpl-java.lang.String:java.util.List:java.util.List:java.util.List:-networkServiceId:addVnfIds:addVnfInfos:removeVnfIds:-oracle.communications.inventory.api.exception.ValidationException:-java.lang.String-"),
                294);
        processTechnicalActionsStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1-processTechnicalActions-oracle.communications.inventory.nso.api.ns.impl.NetworkServiceManagerImpl-oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion:oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType:java.lang.String:-serviceConfig:ctaResponse:interactionId:-oracle.communications.inventory.api.exception.ValidationException:-void-"),
                391);
    }


}
