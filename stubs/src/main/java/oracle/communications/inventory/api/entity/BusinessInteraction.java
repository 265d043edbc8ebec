// Stand-in for the inventory server API: a business interaction (admin state, parent and children, items, attachments, characteristics), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class BusinessInteraction extends RootEntityBase<BusinessInteractionSpec, BusinessInteractionCharacteristic> {
    private BusinessInteractionState adminState = BusinessInteractionState.CREATED;
    private BusinessInteraction parentBusinessInteraction;
    private Set<BusinessInteraction> childBusinessInteractions = new LinkedHashSet<>();
    private List<BusinessInteractionItem> items = new ArrayList<>();
    private List<BusinessInteractionAttachment> attachments = new ArrayList<>();

    public BusinessInteractionCharacteristic makeCharacteristicInstance() {
        return new BusinessInteractionCharacteristic();
    }

    public BusinessInteractionState getAdminState() {
        return adminState;
    }

    public void setAdminState(BusinessInteractionState adminState) {
        this.adminState = adminState;
    }

    public BusinessInteraction getParentBusinessInteraction() {
        return parentBusinessInteraction;
    }

    public void setParentBusinessInteraction(BusinessInteraction parentBusinessInteraction) {
        this.parentBusinessInteraction = parentBusinessInteraction;
    }

    public Set<BusinessInteraction> getChildBusinessInteractions() {
        return childBusinessInteractions;
    }

    public List<BusinessInteractionItem> getItems() {
        return items;
    }

    /** The attachments, oldest first (the BI XML is kept as one). */
    public List<BusinessInteractionAttachment> getAttachments() {
        return attachments;
    }

    /** Joins the entity to the current transaction; in memory every entity already is, so nothing changes. */
    public void connect() {
    }

    /** The stored state of this business interaction (this instance when it is not stored). */
    public Persistent refresh() {
        BusinessInteraction stored = InventoryStore.get(BusinessInteraction.class, getOid());
        return stored == null ? this : stored;
    }
}
