// Stand-in for the inventory server API: what a condition search matches (only what is set counts), written
// from the cartridge's calls.
package oracle.communications.inventory.api.consumer;

import oracle.communications.inventory.api.entity.common.Condition;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

public class ConditionSearchCriteria {
    private CriteriaItem<?> resource;

    public <T> CriteriaItem<T> makeCriteriaItem() {
        return new CriteriaItemImpl<>();
    }

    /** The item's value is the conditioned resource itself. */
    public void setResource(CriteriaItem<?> resource) {
        this.resource = resource;
    }

    boolean matches(Condition condition) {
        return resource == null || resource.matches(condition.getResource());
    }
}
