// Stand-in for the inventory server API: a resource that can be assigned (consumed), written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.platform.persistence.Persistent;

public interface ConsumableResource extends Persistent {
    /** The assignment of this resource that is in force (the latest one), or null. */
    Assignment getCurrentAssignment();

    void setCurrentAssignment(Assignment assignment);
}
