// Stand-in for the inventory server API: the configuration versions of services and their items, written from the cartridge's calls.
package oracle.communications.inventory.api.service;

import oracle.communications.inventory.api.configuration.BaseConfigurationManager;
import oracle.communications.inventory.api.entity.AssignmentBase;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.ConfigurationReferenceBase;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.ConfigurationStatus;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.ServiceConfigurationItemCharacteristic;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class ServiceConfigurationManager extends BaseConfigurationManager {
    /**
     * Makes and stores the service's next configuration version: version number one above the highest, IN_PROGRESS,
     * of the spec given (else the previous version's, else the service specification's first one). It starts as a
     * copy of the latest version not cancelled: its items (each copy keeps the id of its item: it is the same item),
     * their characteristics, and the assignments and references still in force (copied in their state); a first
     * version starts with the items its spec requires.
     */
    public ServiceConfigurationVersion createConfigurationVersion(Service service, InventoryConfigurationSpec spec) {
        ServiceConfigurationVersion previous = null;
        int number = 0;
        for (ServiceConfigurationVersion version : service.getConfigurations()) {
            number = Math.max(number, version.getVersionNumber());
            if (version.getConfigState() != ConfigurationStatus.CANCELLED
                    && (previous == null || version.getVersionNumber() > previous.getVersionNumber())) {
                previous = version;
            }
        }
        if (spec == null) {
            spec = previous != null ? previous.getConfigSpec()
                    : service.getSpecification().getConfigSpecTypeConfig().get(0);
        }
        ServiceConfigurationVersion version = new ServiceConfigurationVersion();
        version.setService(service);
        version.setVersionNumber(number + 1);
        version.setConfigState(ConfigurationStatus.IN_PROGRESS);
        version.setConfigSpec(spec);
        version.setName(service.getName() + " " + (number + 1));
        InventoryStore.save(version);
        InventoryStore.save(version.getConfigItemTypeConfig());
        if (previous != null) {
            copyChildren(previous.getConfigItemTypeConfig(), version.getConfigItemTypeConfig());
        } else {
            addRequiredItems(version.getConfigItemTypeConfig());
        }
        service.getConfigurations().add(version);
        return version;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void copyChildren(ServiceConfigurationItem from, ServiceConfigurationItem to) {
        for (ServiceConfigurationItem child : from.getChildConfigItems()) {
            ServiceConfigurationItem copy = new ServiceConfigurationItem();
            copy.setName(child.getName());
            copy.setConfigType(child.getConfigType());
            copy.setConfigSpec(child.getConfigSpec());
            copy.setLabel(child.getLabel());
            copy.setId(child.getId());
            to.addChildConfigItem(copy);
            InventoryStore.save(copy);
            for (ServiceConfigurationItemCharacteristic c : child.getCharacteristics()) {
                ServiceConfigurationItemCharacteristic cc = copy.makeCharacteristicInstance();
                cc.setName(c.getName());
                cc.setValue(c.getValue());
                cc.setLabel(c.getLabel());
                cc.setCharacteristicSpecification(c.getCharacteristicSpecification());
                copy.getCharacteristics().add(InventoryStore.save(cc));
            }
            AssignmentBase assignment = (AssignmentBase) child.getAssignment();
            if (assignment != null && (assignment.getAdminState() == AssignmentState.ASSIGNED
                    || assignment.getAdminState() == AssignmentState.PENDING_ASSIGN)) {
                AssignmentBase a = (AssignmentBase) newInstance(assignment.getClass());
                a.setResource(assignment.getResource());
                a.setConsumer(assignment.getConsumer());
                a.setConfigItem(copy);
                a.setAdminState(assignment.getAdminState());
                copy.setAssignment(InventoryStore.save(a));
            }
            ConfigurationReferenceBase reference = (ConfigurationReferenceBase) child.getReference();
            if (reference != null && (reference.getAdminState() == ConfigurationReferenceState.REFERENCED
                    || reference.getAdminState() == ConfigurationReferenceState.PENDING_REFERENCE)) {
                ConfigurationReferenceBase r = (ConfigurationReferenceBase) newInstance(reference.getClass());
                r.setReferenced(reference.getReferenced());
                r.setConfigItem(copy);
                r.setAdminState(reference.getAdminState());
                copy.setReference(InventoryStore.save(r));
            }
            copyChildren(child, copy);
        }
    }
}
