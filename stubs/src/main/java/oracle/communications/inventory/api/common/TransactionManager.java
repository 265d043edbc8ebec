// Stand-in for the inventory server API: transactions, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.platform.persistence.impl.InventoryStore;

/**
 * One transaction runs at a time: a thread's outermost begin waits until the others' have ended, and takes a snapshot
 * of the inventory. Nested begin and end on a thread count inward, and the outermost end decides: a transaction that
 * ends with errors in the thread's feedback (a validation error raised or recorded) is undone (the inventory is put
 * back to the snapshot); any other keeps its work.
 */
public class TransactionManager {
    private static final AtomicLong TOKENS = new AtomicLong(1);
    private static final ReentrantLock ONE_AT_A_TIME = new ReentrantLock(true);
    private static final ThreadLocal<Open> OPEN = new ThreadLocal<>();

    /** Opens a transaction and hands back its token. */
    public String begin() {
        Open open = OPEN.get();
        if (open == null) {
            ONE_AT_A_TIME.lock();
            open = new Open(InventoryStore.snapshot());
            OPEN.set(open);
        }
        open.depth++;
        return "tx-" + TOKENS.getAndIncrement();
    }

    public void commit(String token) {
        // what was written is kept
    }

    public void rollback(String token) {
        // nothing in the cartridge calls it; the end decides
    }

    /** Ends the transaction: the outermost end undoes it when the thread's feedback has errors, else keeps it. */
    public void end(String token) {
        Open open = OPEN.get();
        if (open == null || --open.depth > 0) {
            return;
        }
        try {
            if (FeedbackProviderImpl.hasErrors()) {
                InventoryStore.restore(open.snapshot);
            }
        } finally {
            OPEN.remove();
            ONE_AT_A_TIME.unlock();
        }
    }

    private static final class Open {
        private final InventoryStore.Snapshot snapshot;
        private int depth;

        Open(InventoryStore.Snapshot snapshot) {
            this.snapshot = snapshot;
        }
    }
}
