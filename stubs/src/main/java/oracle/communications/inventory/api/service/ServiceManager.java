// Stand-in for the inventory server API: makes, stores, finds, cancels and deletes services, written from the cartridge's calls.
package oracle.communications.inventory.api.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.specification.SpecManager;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class ServiceManager extends BaseInvManager {
    /** A new, not yet stored service of the class (PENDING). */
    public <T extends Service> T makeService(Class<T> serviceClass) {
        try {
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make a " + serviceClass.getName(), e);
        }
    }

    /** Stores the services and hands them back. */
    public Collection<Service> createService(Collection<Service> services) {
        List<Service> created = new ArrayList<>();
        for (Service service : services) {
            created.add(InventoryStore.save(service));
        }
        return created;
    }

    public ServiceSearchCriteria makeServiceSearchCriteria() {
        return new ServiceSearchCriteria();
    }

    /** The stored services that meet what is set on the criteria: specification, admin state, tags of the spec. */
    public List<Service> findServices(ServiceSearchCriteria criteria) {
        List<Service> found = new ArrayList<>();
        for (Service service : InventoryStore.all(Service.class)) {
            if (criteria.getServiceSpecification() != null && (service.getSpecification() == null
                    || service.getSpecification().getOid() != criteria.getServiceSpecification().getOid())) {
                continue;
            }
            if (criteria.getAdminState() != null && !criteria.getAdminState().matches(service.getAdminState())) {
                continue;
            }
            if (!criteria.getTags().isEmpty() && (service.getSpecification() == null
                    || !SpecManager.hasTags(service.getSpecification(), criteria.getTags()))) {
                continue;
            }
            found.add(service);
        }
        return found;
    }

    /** Cancels the service: its admin state becomes CANCELLED. */
    public void cancelService(Service service) {
        service.setAdminState(ServiceStatus.CANCELLED);
    }

    /** Removes the services and their configuration versions from the inventory. */
    public void deleteService(Collection<Service> services) {
        for (Service service : services) {
            for (ServiceConfigurationVersion version : service.getConfigurations()) {
                InventoryStore.remove(version);
            }
            InventoryStore.remove(service);
        }
    }
}
