// Stand-in for the inventory server API: transactions as tokens, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Writes go straight into InventoryStore; commit and end keep them, rollback does not undo them.
 */
public class TransactionManager {
    private static final AtomicLong TOKENS = new AtomicLong(1);

    /** Opens a transaction and hands back its token. */
    public String begin() {
        return "tx-" + TOKENS.getAndIncrement();
    }

    public void commit(String token) {
        // what was written is kept
    }

    public void rollback(String token) {
        // writes are not undone
    }

    /** Ends the transaction, keeping what was written, whether or not it was committed before. */
    public void end(String token) {
        // what was written is kept
    }
}
