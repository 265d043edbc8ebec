// Stand-in for the inventory server API: configuration items and what they assign and reference, written from the cartridge's calls.
package oracle.communications.inventory.api.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.communications.inventory.api.ConsumerData;
import oracle.communications.inventory.api.ReferenceData;
import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.AssignmentBase;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.ConfigurationReferenceBase;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.ServiceConfigurationItem;
import oracle.communications.inventory.api.entity.common.ConfigurationReferenceEnabled;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.TypeRegistry;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class BaseConfigurationManager extends BaseInvManager {
    /**
     * Makes and stores count new items of the spec (named as the spec) under the parent item, each with the items
     * its spec requires.
     */
    public Collection<InventoryConfigurationItem> createConfigurationItems(InventoryConfigurationItem parent,
            InventoryConfigurationSpec spec, int count) {
        List<InventoryConfigurationItem> created = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ServiceConfigurationItem item = new ServiceConfigurationItem();
            item.setName(spec == null ? null : spec.getName());
            item.setConfigSpec(spec);
            ((ServiceConfigurationItem) parent).addChildConfigItem(item);
            created.add(InventoryStore.save(item));
            addRequiredItems(item);
        }
        return created;
    }

    /** Makes under the item (or a configuration's root item) minOccurs items of each child spec (found by path). */
    protected void addRequiredItems(ServiceConfigurationItem parent) {
        String path = parent.getConfigSpec() == null ? null : parent.getConfigSpec().getPath();
        if (path == null) {
            return;
        }
        for (InventoryConfigurationSpec spec : InventoryStore.all(InventoryConfigurationSpec.class)) {
            String childPath = spec.getPath();
            if (spec.getMinOccurs() > 0 && childPath != null && childPath.startsWith(path)
                    && childPath.indexOf(',', path.length()) == childPath.length() - 1) {
                createConfigurationItems(parent, spec, spec.getMinOccurs());
            }
        }
    }

    /**
     * Assigns the resource on the item: a new assignment of the resource's assignment class, PENDING_ASSIGN, whose
     * consumer is the configurable of the item's configuration; it becomes the resource's current assignment.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignResource(InventoryConfigurationItem item, ConsumableResource resource, String reservationNumber,
            String reservedFor) {
        TypeRegistry registry = PersistenceHelper.getTypeRegistry();
        ConsumerData data = registry.getConsumerMap().get(registry.interfaceFor(resource.getClass()));
        AssignmentBase assignment = (AssignmentBase) newInstance(data.getConsumerClass());
        assignment.setResource(resource);
        assignment.setConfigItem(item);
        assignment.setConsumer(item.getConfiguration() == null ? null : item.getConfiguration().getConfigurable());
        assignment.setAdminState(AssignmentState.PENDING_ASSIGN);
        ((ServiceConfigurationItem) item).setAssignment(InventoryStore.save(assignment));
        resource.setCurrentAssignment(assignment);
    }

    /** References the entity on the item: a new reference of the entity's reference class, PENDING_REFERENCE. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void referenceEntity(InventoryConfigurationItem item, ConfigurationReferenceEnabled entity) {
        TypeRegistry registry = PersistenceHelper.getTypeRegistry();
        ReferenceData data = registry.getReferenceMap().get(registry.interfaceFor(entity.getClass()));
        ConfigurationReferenceBase reference = (ConfigurationReferenceBase) newInstance(data.getReferenceClass());
        reference.setReferenced(entity);
        reference.setConfigItem(item);
        reference.setAdminState(ConfigurationReferenceState.PENDING_REFERENCE);
        ((ServiceConfigurationItem) item).setReference(InventoryStore.save(reference));
    }

    /**
     * Ends the items' references: a PENDING_REFERENCE one (never in force) is removed from the item, any other
     * becomes PENDING_UNREFERENCE.
     */
    public void dereferenceInventoryConfigurationItems(Collection<? extends InventoryConfigurationItem> items) {
        for (InventoryConfigurationItem item : items) {
            ConfigurationReferenceBase<?> reference = (ConfigurationReferenceBase<?>) item.getReference();
            if (reference == null || reference.getAdminState() == ConfigurationReferenceState.UNREFERENCED) {
                continue;
            }
            if (reference.getAdminState() == ConfigurationReferenceState.PENDING_REFERENCE) {
                ((ServiceConfigurationItem) item).setReference(null);
                InventoryStore.remove(reference);
            } else {
                reference.setAdminState(ConfigurationReferenceState.PENDING_UNREFERENCE);
            }
        }
    }

    /**
     * Releases what the items hold: a PENDING_ASSIGN assignment (never in force) is removed from the item (and is no
     * longer the resource's current one), any other becomes PENDING_UNASSIGN; references end as in
     * dereferenceInventoryConfigurationItems.
     */
    public void unallocateInventoryConfigurationItems(Collection<? extends InventoryConfigurationItem> items) {
        for (InventoryConfigurationItem item : items) {
            AssignmentBase<?> assignment = (AssignmentBase<?>) item.getAssignment();
            if (assignment == null || assignment.getAdminState() == AssignmentState.UNASSIGNED) {
                continue;
            }
            if (assignment.getAdminState() == AssignmentState.PENDING_ASSIGN) {
                ((ServiceConfigurationItem) item).setAssignment(null);
                InventoryStore.remove(assignment);
                ConsumableResource resource = assignment.getResource();
                if (resource != null && resource.getCurrentAssignment() == assignment) {
                    resource.setCurrentAssignment(null);
                }
            } else {
                assignment.setAdminState(AssignmentState.PENDING_UNASSIGN);
            }
        }
        dereferenceInventoryConfigurationItems(items);
    }

    protected static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + type.getName(), e);
        }
    }
}
