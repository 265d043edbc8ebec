// Stand-in for the inventory server API: business interactions (capture, process, approve, issue, complete, cancel, find, update, delete, context), written from the cartridge's calls.
package oracle.communications.inventory.api.businessinteraction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.BusinessInteractionCharacteristic;
import oracle.communications.inventory.api.entity.BusinessInteractionItem;
import oracle.communications.inventory.api.entity.BusinessInteractionSpec;
import oracle.communications.inventory.api.entity.BusinessInteractionState;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.xmlbeans.BusinessInteractionHeaderType;
import oracle.communications.inventory.xmlbeans.BusinessInteractionType;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.InventoryStore;

/**
 * The steps each keep a private method; for now they move the states only. The processing engine (the request's
 * items, child interactions, header properties as characteristics and XML attachment at capture; services,
 * configuration versions and designAndAssign at process; issueConfigurationVersion at issue; assignment, reference
 * and service states at complete and cancel) comes into those methods in a later step.
 * The boolean of approve/issue/complete/cancel (false in most of the cartridge's calls, true in some) changes
 * nothing here.
 */
public class BusinessInteractionManager extends BaseInvManager {
    public BusinessInteractionSearchCriteria makeBusinessInteractionSearchCriteria() {
        return new BusinessInteractionSearchCriteria();
    }

    public BusinessInteractionItemSearchCriteria makeBusinessInteractionItemSearchCriteria() {
        return new BusinessInteractionItemSearchCriteria();
    }

    /**
     * Captures the request as a new, stored business interaction (CREATED) under the parent (null: none), with the
     * header's name, description and specification (a BusinessInteractionSpec found by name).
     */
    public BusinessInteraction captureInteraction(BusinessInteraction parent, BusinessInteractionType request) {
        BusinessInteraction bi = new BusinessInteraction();
        BusinessInteractionHeaderType header = request.getHeader();
        if (header != null) {
            bi.setName(header.getName());
            bi.setDescription(header.getDescription());
            if (header.getSpecification() != null) {
                bi.setSpecification(EntityUtils.findSpecification(BusinessInteractionSpec.class,
                        header.getSpecification().getName()));
            }
        }
        bi.setParentBusinessInteraction(parent);
        if (parent != null) {
            parent.getChildBusinessInteractions().add(bi);
        }
        InventoryStore.save(bi);
        capture(bi, request);
        return bi;
    }

    /**
     * Processes the interaction the request's header names by id (one without an id is captured first, with no
     * parent); null when the id names no interaction.
     */
    public BusinessInteraction processInteraction(BusinessInteractionType request) {
        String id = request.getHeader() == null ? null : request.getHeader().getId();
        BusinessInteraction bi = id == null || id.isEmpty() ? captureInteraction(null, request)
                : EntityUtils.findEntityById(BusinessInteraction.class, id);
        if (bi != null) {
            process(bi, request);
        }
        return bi;
    }

    public void approveBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            approve(bi);
        }
    }

    public void issueBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            issue(bi);
        }
    }

    public void completeBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            complete(bi);
        }
    }

    public void cancelBusinessInteractions(Collection<BusinessInteraction> bis, boolean flag) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            cancel(bi);
        }
    }

    /** Keeps the interactions as they are now. */
    public void updateBusinessInteraction(BusinessInteraction... bis) {
        for (BusinessInteraction bi : bis) {
            InventoryStore.save(bi);
        }
    }

    /** Removes the interactions, their items and characteristics, and detaches them from their parents. */
    public void deleteBusinessInteractions(Collection<BusinessInteraction> bis) {
        for (BusinessInteraction bi : new ArrayList<>(bis)) {
            for (BusinessInteractionItem item : bi.getItems()) {
                InventoryStore.remove(item);
            }
            for (BusinessInteractionCharacteristic c : bi.getCharacteristics()) {
                InventoryStore.remove(c);
            }
            if (bi.getParentBusinessInteraction() != null) {
                bi.getParentBusinessInteraction().getChildBusinessInteractions().remove(bi);
            }
            InventoryStore.remove(bi);
        }
    }

    /** The stored interactions whose characteristics meet every characteristic condition set. */
    public List<BusinessInteraction> findBusinessInteraction(BusinessInteractionSearchCriteria criteria) {
        List<BusinessInteraction> found = new ArrayList<>();
        for (BusinessInteraction bi : InventoryStore.all(BusinessInteraction.class)) {
            boolean matches = true;
            for (CriteriaItem item : criteria.getCharacteristicData()) {
                BusinessInteractionCharacteristic c = bi.getCharacteristicMap().get(item.getName());
                matches &= item.matches(c == null ? null : c.getValue());
            }
            if (matches) {
                found.add(bi);
            }
        }
        return found;
    }

    /** The stored items whose business interaction meets the condition set (all items when none is). */
    public List<BusinessInteractionItem> findBusinessInteractionItem(BusinessInteractionItemSearchCriteria criteria) {
        List<BusinessInteractionItem> found = new ArrayList<>();
        for (BusinessInteractionItem item : InventoryStore.all(BusinessInteractionItem.class)) {
            if (criteria.getBusinessInteraction() == null
                    || criteria.getBusinessInteraction().matches(item.getBusinessInteraction())) {
                found.add(item);
            }
        }
        return found;
    }

    /** The stored items that work on the configuration version. */
    public List<BusinessInteractionItem> findBusinessInteractionItemsForItem(InventoryConfigurationVersion version) {
        List<BusinessInteractionItem> found = new ArrayList<>();
        for (BusinessInteractionItem item : InventoryStore.all(BusinessInteractionItem.class)) {
            if (item.getToEntity() != null && item.getToEntity().getOid() == version.getOid()) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Makes the interaction the thread's context (null: the live inventory). The second argument (null in every
     * call of the cartridge) is not used.
     */
    public void switchContext(BusinessInteraction bi, BusinessInteraction secondary) {
        UserEnvironmentFactory.setBusinessInteraction(bi);
    }

    /** Capture step: the interaction is CREATED. */
    private void capture(BusinessInteraction bi, BusinessInteractionType request) {
        bi.setAdminState(BusinessInteractionState.CREATED);
    }

    /** Process step: the interaction is IN_PROGRESS. */
    private void process(BusinessInteraction bi, BusinessInteractionType request) {
        bi.setAdminState(BusinessInteractionState.IN_PROGRESS);
    }

    /** Approve step: the interaction's configuration versions are DESIGNED. */
    private void approve(BusinessInteraction bi) {
        bi.setAdminState(BusinessInteractionState.IN_PROGRESS);
        setConfigState(bi, ConfigurationStatus.DESIGNED);
    }

    /** Issue step: the interaction's configuration versions are ISSUED. */
    private void issue(BusinessInteraction bi) {
        bi.setAdminState(BusinessInteractionState.IN_PROGRESS);
        setConfigState(bi, ConfigurationStatus.ISSUED);
    }

    /** Complete step: the interaction and its configuration versions are COMPLETED. */
    private void complete(BusinessInteraction bi) {
        bi.setAdminState(BusinessInteractionState.COMPLETED);
        setConfigState(bi, ConfigurationStatus.COMPLETED);
    }

    /** Cancel step: the interaction and its configuration versions are CANCELLED. */
    private void cancel(BusinessInteraction bi) {
        bi.setAdminState(BusinessInteractionState.CANCELLED);
        setConfigState(bi, ConfigurationStatus.CANCELLED);
    }

    private static void setConfigState(BusinessInteraction bi, ConfigurationStatus state) {
        for (BusinessInteractionItem item : bi.getItems()) {
            if (item.getToEntity() instanceof ServiceConfigurationVersion) {
                ((ServiceConfigurationVersion) item.getToEntity()).setConfigState(state);
            }
        }
    }
}
