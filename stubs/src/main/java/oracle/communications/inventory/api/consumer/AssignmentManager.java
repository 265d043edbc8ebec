// Stand-in for the inventory server API: assigns resources to consumers (e.g. an IP address to a device
// interface) and finds and ends those assignments in the in-memory inventory, written from the cartridge's calls.
package oracle.communications.inventory.api.consumer;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.common.BaseInvManager;
import oracle.communications.inventory.api.entity.AssignmentBase;
import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.inventory.api.entity.common.ConsumableResource;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.TypeRegistry;
import oracle.communications.platform.persistence.impl.InventoryStore;

public class AssignmentManager extends BaseInvManager {

    /**
     * Assigns the resource to the consumer with the assignment class the type registry names for the resource:
     * PENDING_ASSIGN inside a business interaction, ASSIGNED outside one. The third and fourth arguments
     * (always null in the cartridge) are not used.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Assignment assignResource(Persistent consumer, ConsumableResource resource, Object reservation,
            Object assignmentData, Class<?> consumerClass) {
        TypeRegistry registry = PersistenceHelper.getTypeRegistry();
        Class<?> type = registry.getConsumerMap().get(registry.interfaceFor(resource.getClass())).getConsumerClass();
        AssignmentBase assignment;
        try {
            assignment = (AssignmentBase) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        assignment.setResource(resource);
        assignment.setConsumer(consumer);
        assignment.setAdminState(UserEnvironmentFactory.getBusinessInteraction() == null
                ? AssignmentState.ASSIGNED : AssignmentState.PENDING_ASSIGN);
        resource.setCurrentAssignment(assignment);
        return InventoryStore.save(assignment);
    }

    /**
     * Ends the consumer's assignments of the resource: a pending assignment is dropped; an assigned one becomes
     * PENDING_UNASSIGN inside a business interaction and UNASSIGNED outside one.
     */
    public void unassignResource(Persistent consumer, ConsumableResource resource) {
        boolean inInteraction = UserEnvironmentFactory.getBusinessInteraction() != null;
        for (AssignmentBase<?> assignment : InventoryStore.all(AssignmentBase.class)) {
            if (assignment.getResource() != resource || !consumer.equals(assignment.getConsumer())) {
                continue;
            }
            if (assignment.getAdminState() == AssignmentState.PENDING_ASSIGN) {
                InventoryStore.remove(assignment);
            } else if (assignment.getAdminState() == AssignmentState.ASSIGNED) {
                assignment.setAdminState(inInteraction ? AssignmentState.PENDING_UNASSIGN : AssignmentState.UNASSIGNED);
            } else {
                continue;
            }
            if (resource.getCurrentAssignment() == assignment && assignment.getAdminState() != AssignmentState.PENDING_UNASSIGN) {
                resource.setCurrentAssignment(null);
            }
        }
    }

    public AssignmentSearchCrteria makeAssignmentSearchCrteria() {
        return new AssignmentSearchCrteria();
    }

    public List<Assignment> findAssignment(AssignmentSearchCrteria criteria) {
        List<Assignment> found = new ArrayList<>();
        for (Assignment assignment : InventoryStore.all(Assignment.class)) {
            if (criteria.matches(assignment)) {
                found.add(assignment);
            }
        }
        return found;
    }
}
