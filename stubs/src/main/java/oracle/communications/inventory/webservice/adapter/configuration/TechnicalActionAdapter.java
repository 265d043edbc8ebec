// Stand-in for the inventory server web service: calculates the technical actions of a business interaction from
// its configuration differences, written from the cartridge's calls. Turning differences into technical actions
// by the cartridge's technical-action rules is the technical-action engine, not written yet: for now the delivery
// plan is empty.
package oracle.communications.inventory.webservice.adapter.configuration;

import java.util.List;

import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationDifferencesWorkerFactory;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationUtils;
import oracle.communications.inventory.sfws.configuration.BusinessInteractionConfigurationDifferencesSearchOption;
import oracle.communications.inventory.sfws.configuration.ConfigurationDifferenceType;
import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;
import oracle.communications.inventory.webservice.adapter.common.FeedbackUtils;
import oracle.communications.inventory.webservice.framework.InventoryAdapterRoot;
import oracle.communications.inventory.webservice.framework.fault.InventoryFaultType;
import oracle.communications.inventory.webservice.framework.fault.ValidationFaultType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsFaultType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionDependencyType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;

public class TechnicalActionAdapter extends InventoryAdapterRoot {

    public CalculateTechnicalActionsResponseType calculateTechnicalActions(CalculateTechnicalActionsRequestType request)
            throws ValidationFaultType, CalculateTechnicalActionsFaultType, InventoryFaultType {
        String biId = request.getBusinessInteraction().getHeader().getId();
        BusinessInteractionConfigurationDifferencesSearchOption searchOption = new BusinessInteractionConfigurationDifferencesSearchOption();
        searchOption.setInteraction(request.getBusinessInteraction());
        GetConfigurationDifferencesRequestType diffRequest = new GetConfigurationDifferencesRequestType();
        diffRequest.setIncludeConfigItemDifferences(true);
        diffRequest.setSearchOptions(searchOption);

        List<ConfigurationDifferenceType> diffs = ConfigurationDifferencesWorkerFactory.getConfigurationDifferencesWorker(diffRequest)
                .getConfigurationDifferences(ConfigurationUtils.getConfigurationsToCompare(diffRequest));
        for (ConfigurationDifferenceType diff : diffs) {
            enrichConfigDiff(diff);
        }
        CalculateTechnicalActionsResponseType response = new CalculateTechnicalActionsResponseType();
        createDeliveryPlan(response, biId, null, diffs);
        if (request.isSaveTechnicalActions()) {
            saveTechnicalActions(biId, null, response);
        }
        FeedbackUtils.copyFeedbacktoResponse(response);
        return response;
    }

    /** Adds to a difference what the engine needs of it (to be written with the technical-action engine). */
    protected void enrichConfigDiff(ConfigurationDifferenceType configDiff) {
    }

    /**
     * Puts into the response the technical actions (and their dependencies) the technical-action rules make of the
     * differences. Until the engine is written, the plan is empty.
     */
    protected void createDeliveryPlan(CalculateTechnicalActionsResponseType response, String businessInteractionId,
            String externalObjectId, List<ConfigurationDifferenceType> diffs) throws InventoryFaultType {
        response.setTechnicalAction(new TechnicalActionType[0]);
        response.setDependency(new TechnicalActionDependencyType[0]);
    }

    /** Saves the response's technical actions for the business interaction (to be written with the engine). */
    protected void saveTechnicalActions(String businessInteractionId, String externalObjectId,
            CalculateTechnicalActionsResponseType response) {
    }
}
