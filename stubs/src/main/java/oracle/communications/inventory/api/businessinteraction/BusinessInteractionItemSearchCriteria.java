// Stand-in for the inventory server API: what a business interaction item search matches (only what is set counts), written from the cartridge's calls.
package oracle.communications.inventory.api.businessinteraction;

import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

/**
 * Only what is set counts.
 */
public class BusinessInteractionItemSearchCriteria {
    private CriteriaItem businessInteraction;
    private boolean fetchBIItemsOnly;

    public CriteriaItem makeCriteriaItem() {
        return new CriteriaItemImpl();
    }

    public CriteriaItem getBusinessInteraction() {
        return businessInteraction;
    }

    /** The item's business interaction must meet this condition. */
    public void setBusinessInteraction(CriteriaItem businessInteraction) {
        this.businessInteraction = businessInteraction;
    }

    /** Items only (not the entities they carry); every search here hands back items. */
    public void setFetchBIItemsOnly(boolean fetchBIItemsOnly) {
        this.fetchBIItemsOnly = fetchBIItemsOnly;
    }
}
