// Stand-in for the inventory server API: the condition (e.g. a block) put on a resource; the condition class of every resource type here.
package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.entity.common.Condition;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class ConditionImpl extends PersistentBaseImpl implements Condition {
    private String reason;
    private ConsumableResource resource;
    private ConditionType type;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ConsumableResource getResource() {
        return resource;
    }

    public void setResource(ConsumableResource resource) {
        this.resource = resource;
    }

    public ConditionType getType() {
        return type;
    }

    public void setType(ConditionType type) {
        this.type = type;
    }
}
