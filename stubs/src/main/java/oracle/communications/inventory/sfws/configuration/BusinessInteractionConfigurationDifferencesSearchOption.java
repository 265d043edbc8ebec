// Stand-in for the inventory server API: the web-service search option naming the business interaction whose configuration differences are asked for (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.configuration;

import oracle.communications.inventory.sfws.businessinteraction.BusinessInteractionType;

public class BusinessInteractionConfigurationDifferencesSearchOption {

    private BusinessInteractionType interaction;

    public BusinessInteractionType getInteraction() {
        return interaction;
    }

    public void setInteraction(BusinessInteractionType interaction) {
        this.interaction = interaction;
    }
}
