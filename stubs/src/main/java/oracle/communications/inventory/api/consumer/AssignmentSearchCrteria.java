// Stand-in for the inventory server API: what an assignment search matches (only what is set counts); the
// class name is spelled as the cartridge imports it. Written from the cartridge's calls.
package oracle.communications.inventory.api.consumer;

import oracle.communications.inventory.api.entity.common.Assignment;
import oracle.communications.platform.persistence.Persistent;

public class AssignmentSearchCrteria {
    private Class<?> resourceClass;
    private Persistent consumer;

    /** Only assignments of resources of this class (or a subclass). */
    public void setResourceClass(Class<?> resourceClass) {
        this.resourceClass = resourceClass;
    }

    /** Only assignments to this consumer. */
    public void setConsumer(Persistent consumer) {
        this.consumer = consumer;
    }

    boolean matches(Assignment assignment) {
        if (resourceClass != null && !resourceClass.isInstance(assignment.getResource())) {
            return false;
        }
        return consumer == null || consumer.equals(assignment.getConsumer());
    }
}
