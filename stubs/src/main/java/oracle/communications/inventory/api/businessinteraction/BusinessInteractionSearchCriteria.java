// Stand-in for the inventory server API: what a business interaction search matches (only what is set counts), written from the cartridge's calls.
package oracle.communications.inventory.api.businessinteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

/**
 * Only what is set counts.
 */
public class BusinessInteractionSearchCriteria {
    private List<CriteriaItem> characteristicData = new ArrayList<>();

    public CriteriaItem makeCriteriaItem() {
        return new CriteriaItemImpl();
    }

    public List<CriteriaItem> getCharacteristicData() {
        return characteristicData;
    }

    /** Each item names a characteristic (getName) and the condition its value must meet. */
    public void setCharacteristicData(CriteriaItem... items) {
        characteristicData = new ArrayList<>(Arrays.asList(items));
    }
}
