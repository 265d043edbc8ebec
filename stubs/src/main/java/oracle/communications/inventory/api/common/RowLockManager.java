// Stand-in for the inventory server API: row locks on entities, held by the thread that took them until released,
// written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.platform.persistence.Persistent;

public class RowLockManager {
    private static final Map<Long, Thread> LOCKS = new ConcurrentHashMap<>();

    /**
     * Locks the rows for the current thread: all of them, or none when one is held by another thread (or when there
     * are more than the policy allows). Hands back the rows locked (empty: not locked).
     */
    public <T extends Persistent> Collection<T> lock(Collection<T> entities, LockPolicy policy) {
        Collection<T> locked = new ArrayList<>();
        if (entities == null || policy != null && policy.getNumberOfResources() > 0
                && entities.size() > policy.getNumberOfResources()) {
            return locked;
        }
        Thread me = Thread.currentThread();
        synchronized (LOCKS) {
            for (T entity : entities) {
                Thread owner = LOCKS.get(entity.getOid());
                if (owner != null && owner != me) {
                    return locked;
                }
            }
            for (T entity : entities) {
                LOCKS.put(entity.getOid(), me);
                locked.add(entity);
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
