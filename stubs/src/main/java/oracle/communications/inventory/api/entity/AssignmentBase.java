// Stand-in for the inventory server API: the base of the assignment classes (resource, consumer, configuration item, admin state); not a vendor type.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** R is the class of the assigned resource. */
public abstract class AssignmentBase<R extends ConsumableResource> extends PersistentBaseImpl implements Assignment {
    private R resource;
    private Persistent consumer;
    private InventoryConfigurationItem configItem;
    private AssignmentState adminState = AssignmentState.PENDING_ASSIGN;

    public R getResource() {
        return resource;
    }

    public void setResource(R resource) {
        this.resource = resource;
    }

    public Persistent getConsumer() {
        return consumer;
    }

    public void setConsumer(Persistent consumer) {
        this.consumer = consumer;
    }

    public InventoryConfigurationItem getConfigItem() {
        return configItem;
    }

    public void setConfigItem(InventoryConfigurationItem configItem) {
        this.configItem = configItem;
    }

    public AssignmentState getAdminState() {
        return adminState;
    }

    public void setAdminState(AssignmentState adminState) {
        this.adminState = adminState;
    }
}
