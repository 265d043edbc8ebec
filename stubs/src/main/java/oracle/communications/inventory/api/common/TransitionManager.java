// Stand-in for the inventory server API: life-cycle transitions, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import oracle.communications.inventory.api.Activity;
import oracle.communications.inventory.api.LifeCycleManaged;

public class TransitionManager {
    /**
     * Moves the entity's life cycle on for the activity. LifeCycleManaged carries no state here and CREATE is the
     * start of a life cycle, so the entity stays as it was made.
     */
    public void transition(LifeCycleManaged entity, Object context, Activity activity) {
    }
}
