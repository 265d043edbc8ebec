// Stand-in for the inventory server API: a condition (block) put on a resource, written from the cartridge's calls.
package oracle.communications.inventory.api.entity.common;

import oracle.communications.inventory.api.entity.ConditionType;
import oracle.communications.platform.persistence.Persistent;

public interface Condition extends Persistent {
    void setDescription(String description);

    String getReason();

    void setReason(String reason);

    ConsumableResource getResource();

    void setResource(ConsumableResource resource);

    ConditionType getType();

    void setType(ConditionType type);
}
