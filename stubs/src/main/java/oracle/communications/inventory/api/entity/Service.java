// Stand-in for the inventory server API: a service (admin state, configuration versions, current assignment, characteristics), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.Configurable;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;

/**
 * Holds a service's admin state (PENDING at first), its configuration versions and its current
 * assignment in plain fields; sortConfigurations reorders the list in place by version number and
 * then oid, both descending.
 */
public class Service extends RootEntityBase<ServiceSpecification, ServiceCharacteristic>
        implements Configurable, ConsumableResource, ConfigurationReferenceEnabled {
    private ServiceStatus adminState = ServiceStatus.PENDING;
    private List<ServiceConfigurationVersion> configurations = new ArrayList<>();
    private ServiceAssignment currentAssignment;

    public ServiceCharacteristic makeCharacteristicInstance() {
        return new ServiceCharacteristic();
    }

    public ServiceStatus getAdminState() {
        return adminState;
    }

    public void setAdminState(ServiceStatus adminState) {
        this.adminState = adminState;
    }

    public List<ServiceConfigurationVersion> getConfigurations() {
        return configurations;
    }

    /** Newest first: highest version number first, and the later made first among equal numbers. */
    public void sortConfigurations() {
        configurations.sort(Comparator.comparingInt(ServiceConfigurationVersion::getVersionNumber)
                .thenComparingLong(ServiceConfigurationVersion::getOid).reversed());
    }

    public ServiceAssignment getCurrentAssignment() {
        return currentAssignment;
    }

    public void setCurrentAssignment(Assignment currentAssignment) {
        this.currentAssignment = (ServiceAssignment) currentAssignment;
    }
}
