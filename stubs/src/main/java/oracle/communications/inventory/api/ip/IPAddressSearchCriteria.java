// Stand-in for the inventory server API: what an IP address search matches (only what is set counts), written
// from the cartridge's calls.
package oracle.communications.inventory.api.ip;

import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.ConditionType;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.Condition;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class IPAddressSearchCriteria {
    private CriteriaItem<?> ipAddressDomainName;
    private AssignmentState assignmentState;

    public <T> CriteriaItem<T> makeCriteriaItem() {
        return new CriteriaItemImpl<>();
    }

    public void setIPAddressDomainName(CriteriaItem<?> ipAddressDomainName) {
        this.ipAddressDomainName = ipAddressDomainName;
    }

    /** UNASSIGNED asks for free addresses: no assignment in force and no block on them. */
    public void setAssignmentState(AssignmentState assignmentState) {
        this.assignmentState = assignmentState;
    }

    boolean matches(IPv4Address address) {
        if (ipAddressDomainName != null && !ipAddressDomainName.matches(address.getIpAddressDomainName())) {
            return false;
        }
        return hasState(address, assignmentState);
    }

    /**
     * Whether the resource is in the state (a null state always matches): the state of its assignment in force,
     * UNASSIGNED when it has none; a blocked resource is never UNASSIGNED.
     */
    static boolean hasState(ConsumableResource resource, AssignmentState state) {
        if (state == null) {
            return true;
        }
        Assignment current = resource.getCurrentAssignment();
        AssignmentState actual = current == null ? AssignmentState.UNASSIGNED : current.getAdminState();
        if (actual != state) {
            return false;
        }
        if (state == AssignmentState.UNASSIGNED) {
            for (Condition condition : InventoryStore.all(Condition.class)) {
                if (condition.getResource() == resource && condition.getType() == ConditionType.BLOCKED) {
                    return false;
                }
            }
        }
        return true;
    }
}
