/*
 * Computes technical actions for a business interaction from its configuration differences,
 * extending the standard technical action adapter. calculateNSOTechnicalActions reads the
 * interaction id from the request and asks getNSOConfigDiffs for the enriched differences between
 * the configurations to compare. It hands them to the inherited createDeliveryPlan, which fills
 * the response. A finally block switches back to the business interaction that was current on
 * entry before the optional save and the feedback copy, so those steps run under it whether or not
 * the diff step failed.
 */
package oracle.communications.inventory.nso.adapter;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationDifferenceWorker;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationDifferencesWorkerFactory;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationUtils;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionHeaderType;
import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType;
import oracle.communications.inventory.sfws.configuration.BusinessInteractionConfigurationDifferencesSearchOption;
import oracle.communications.inventory.sfws.configuration.ConfigurationDifferenceType;
import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;
import oracle.communications.inventory.sfws.entity.ExternalIdentityType;
import oracle.communications.inventory.webservice.adapter.common.FeedbackUtils;
import oracle.communications.inventory.webservice.adapter.configuration.TechnicalActionAdapter;
import oracle.communications.inventory.webservice.framework.fault.InventoryFaultType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.platform.persistence.PersistenceHelper;

public class NSOTechnicalActionAdapter extends TechnicalActionAdapter {

    private static Log log = LogFactory.getLog(NSOTechnicalActionAdapter.class);

    /**
     * Returns a response whose technical actions come from createDeliveryPlan. The request must
     * carry a business interaction with a header, since its id is read without null checks.
     */
    public CalculateTechnicalActionsResponseType calculateNSOTechnicalActions(CalculateTechnicalActionsRequestType calculateTechnicalActionsRequest) throws ValidationException {

        if (log.isDebugEnabled()) {
            log.debug("", "ConfigurationAdapter.calculateTechnicalActions entered");
        }

        CalculateTechnicalActionsResponseType response = new CalculateTechnicalActionsResponseType();
        String businessInteractionId = calculateTechnicalActionsRequest.getBusinessInteraction().getHeader().getId();
        // Stays null throughout, so the diff request and the save are keyed by the interaction id
        // alone.
        String externalObjectId = null;
        // Captured before any work so the finally block can switch back to it.
        BusinessInteraction currBi = (BusinessInteraction) UserEnvironmentFactory.getBusinessInteraction();

        try {
            List<ConfigurationDifferenceType> diffsList = getNSOConfigDiffs(businessInteractionId,
                    externalObjectId);
            // Create Delivery Plan
            createDeliveryPlan(response,
                    businessInteractionId,
                    externalObjectId,
                    diffsList);
        } catch (InventoryFaultType e) {
            // A fault from the diff or plan step is logged as a validation exception carrying its
            // message; the stack trace is printed only under debug logging.
            if(log.isDebugEnabled()) e.printStackTrace();
            log.validationException("",
                    new IllegalArgumentException(),
                    new Object[] { e.getMessage() });
        } finally {
            BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();
            biMgr.switchContext(currBi, null);
        }

        /*
         * Save technical actions to the database. 
         */
        if (calculateTechnicalActionsRequest.isSaveTechnicalActions()) {
            // Uses the same id and null external id as the diff step, and whatever actions the
            // response holds at this point.
            saveTechnicalActions(businessInteractionId, externalObjectId, response);
        }

        // Done whether or not actions were saved, so feedback gathered during the call reaches the
        // caller.
        FeedbackUtils.copyFeedbacktoResponse(response);

        if (log.isDebugEnabled()) {
            log.debug("", "Completed ConfigurationAdapter.calculateTechnicalActions");
        }
        if (log.isDebugEnabled()) {
            log.debug("", "ConfigurationAdapter.calculateTechnicalActions exiting");
        }

        return response;
    }

    /**
     * Builds a configuration-differences request scoped to one business interaction, resolves
     * which configuration pairs to compare, and returns the differences after enriching each one.
     */
    private List<ConfigurationDifferenceType> getNSOConfigDiffs(String businessInteractionId,
            String externalObjectId) throws ValidationException {

        // Retrieve the Unified Inventory config differences. These
        // represent the difference between the current and desired state of the
        // delivery system.

        // Build the business interaction entity header.
        BusinessInteractionConfigurationDifferencesSearchOption biSO = new BusinessInteractionConfigurationDifferencesSearchOption();
        BusinessInteractionType biType = new BusinessInteractionType();
        BusinessInteractionHeaderType header = new BusinessInteractionHeaderType();
        header.setId(businessInteractionId);

        // With the null passed from calculateNSOTechnicalActions, the header holds just the id.
        if (externalObjectId != null) {
            ExternalIdentityType externalIdentity = new ExternalIdentityType();
            externalIdentity.setExternalObjectId(externalObjectId);
            header.setExternalIdentity(externalIdentity);
        }
        biType.setHeader(header);
        biSO.setInteraction(biType);

        // Build the service design configuration differences request.
        GetConfigurationDifferencesRequestType request = new GetConfigurationDifferencesRequestType();
        // Child configuration differences are left out, while item-level differences, tags and tag
        // other info are included in the differences returned.
        request.setIncludeChildConfigDifferences(false);
        request.setIncludeConfigItemDifferences(true);
        request.setIncludeTags(true);
        request.setIncludeTagsOtherInfo(true);
        request.setSearchOptions(biSO);

        // Retrieve the configurations to compare.
        List<ConfigurationDifferenceWorker.PairConfiguration> versionsToCompare = new ArrayList<ConfigurationDifferenceWorker.PairConfiguration>();
        // The list starts empty so that if the lookup throws and the logging call returns, the
        // worker gets an empty list instead of null.
        try {
            versionsToCompare = ConfigurationUtils.getConfigurationsToCompare(request);
        } catch (Exception e) {
            e.printStackTrace();
            log.validationException("",
                    new ValidationException(e));
        }

        // Retrieve the Unified Inventory config differences.
        ConfigurationDifferenceWorker differenceWorker = ConfigurationDifferencesWorkerFactory.getConfigurationDifferencesWorker(request);
        // The worker, chosen by the factory from the same request, compares each pair; the raw
        // result is cast to a list of differences.
        List<ConfigurationDifferenceType> diffsList = (List<ConfigurationDifferenceType>) differenceWorker.getConfigurationDifferences(versionsToCompare);
        // Each difference is enriched in place through the inherited enrichConfigDiff, so the list
        // returned is the worker's own list.
        for (ConfigurationDifferenceType configDiff : diffsList) {
            enrichConfigDiff(configDiff);
        }

        return diffsList;
    }

}
