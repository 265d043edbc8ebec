// Stand-in for the inventory server API: what a service search matches (only what is set counts), written from the cartridge's calls.
package oracle.communications.inventory.api.service;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

/**
 * Only what is set counts.
 */
public class ServiceSearchCriteria {
    private ServiceSpecification serviceSpecification;
    private CriteriaItem adminState;
    private final List<String> tags = new ArrayList<>();

    public CriteriaItem makeCriteriaItem() {
        return new CriteriaItemImpl();
    }

    public ServiceSpecification getServiceSpecification() {
        return serviceSpecification;
    }

    public void setServiceSpecification(ServiceSpecification serviceSpecification) {
        this.serviceSpecification = serviceSpecification;
    }

    public CriteriaItem getAdminState() {
        return adminState;
    }

    public void setAdminState(CriteriaItem adminState) {
        this.adminState = adminState;
    }

    public List<String> getTags() {
        return tags;
    }

    /** A service matches when its specification carries every tag added. */
    public void addTag(String tag) {
        tags.add(tag);
    }
}
