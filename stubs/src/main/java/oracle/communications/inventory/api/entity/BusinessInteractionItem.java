// Stand-in for the inventory server API: one item of a business interaction (its BI and the configuration it made), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.Persistent;

/**
 * An interface (made by new BusinessInteractionItemImpl()): the cartridge tests a BI item with instanceof
 * ServiceConfigurationVersion, which compiles only against an interface.
 */
public interface BusinessInteractionItem extends Persistent {
    BusinessInteraction getBusinessInteraction();

    void setBusinessInteraction(BusinessInteraction businessInteraction);

    /** What the item works on: the service configuration version made for it. */
    Persistent getToEntity();

    void setToEntity(Persistent toEntity);
}
