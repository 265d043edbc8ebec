// Stand-in for the inventory server API: the business interaction item class.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class BusinessInteractionItemImpl extends PersistentBaseImpl implements BusinessInteractionItem {
    private BusinessInteraction businessInteraction;
    private Persistent toEntity;

    public BusinessInteraction getBusinessInteraction() {
        return businessInteraction;
    }

    public void setBusinessInteraction(BusinessInteraction businessInteraction) {
        this.businessInteraction = businessInteraction;
    }

    public Persistent getToEntity() {
        return toEntity;
    }

    public void setToEntity(Persistent toEntity) {
        this.toEntity = toEntity;
    }
}
