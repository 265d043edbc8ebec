// Stand-in for the inventory server API: the web-service request to calculate the technical actions of a business interaction, written from the cartridge's calls.
package oracle.communications.inventory.webservice.technical;

import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType;

public class CalculateTechnicalActionsRequestType {

    private BusinessInteractionType businessInteraction;
    private boolean saveTechnicalActions;

    public BusinessInteractionType getBusinessInteraction() {
        return businessInteraction;
    }

    public void setBusinessInteraction(BusinessInteractionType businessInteraction) {
        this.businessInteraction = businessInteraction;
    }

    public boolean isSaveTechnicalActions() {
        return saveTechnicalActions;
    }
}
