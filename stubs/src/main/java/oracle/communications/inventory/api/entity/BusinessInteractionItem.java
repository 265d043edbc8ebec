// Stand-in for the inventory server API: one item of a business interaction (its BI and the configuration it made), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class BusinessInteractionItem extends PersistentBaseImpl {
    private BusinessInteraction businessInteraction;
    private Persistent toEntity;

    public BusinessInteraction getBusinessInteraction() {
        return businessInteraction;
    }

    public void setBusinessInteraction(BusinessInteraction businessInteraction) {
        this.businessInteraction = businessInteraction;
    }

    /** What the item works on: the service configuration version made for it. */
    public Persistent getToEntity() {
        return toEntity;
    }

    public void setToEntity(Persistent toEntity) {
        this.toEntity = toEntity;
    }
}
