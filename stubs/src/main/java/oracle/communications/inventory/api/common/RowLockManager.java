// Stand-in for the inventory server API: row locks on entities, held by the thread that took them until released, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.platform.persistence.Persistent;

/**
 * Row locks on entities, held by the thread that took them until released.
 */
public class RowLockManager {
    private static final Map<Long, Thread> LOCKS = new HashMap<>();

    /**
     * Locks, for the current thread, the policy's number of rows (all when it sets none) among those not held by
     * another thread, in the order given. Hands back the rows locked: none when fewer are free.
     */
    public <T extends Persistent> Collection<T> lock(Collection<T> entities, LockPolicy policy) {
        int wanted = policy.getNumberOfResources() <= 0 ? entities.size() : policy.getNumberOfResources();
        Thread me = Thread.currentThread();
        Collection<T> locked = new ArrayList<>();
        synchronized (LOCKS) {
            for (T entity : entities) {
                Thread owner = LOCKS.get(entity.getOid());
                if (locked.size() < wanted && (owner == null || owner == me)) {
                    locked.add(entity);
                }
            }
            if (locked.size() < wanted) {
                return new ArrayList<>();
            }
            for (T entity : locked) {
                LOCKS.put(entity.getOid(), me);
            }
        }
        return locked;
    }

    /** Releases the rows' locks taken by the current thread. */
    public void releaseLock(Collection<? extends Persistent> entities) {
        Thread me = Thread.currentThread();
        synchronized (LOCKS) {
            for (Persistent entity : entities) {
                LOCKS.remove(entity.getOid(), me);
            }
        }
    }
}
