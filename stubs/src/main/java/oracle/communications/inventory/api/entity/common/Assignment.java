// Stand-in for the inventory server API: the assignment of a resource to a consumer, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.platform.persistence.Persistent;

public interface Assignment extends Consumer {
    AssignmentState getAdminState();

    /** The consuming entity: the configurable whose item holds the assignment, or the entity assigned to. */
    Persistent getConsumer();

    /** The configuration item that holds the assignment, or null. */
    InventoryConfigurationItem getConfigItem();
}
