package agi.foundation;

import agi.foundation.compatibility.Action1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.threading.ActiveTransactionRecord;
import agi.foundation.infrastructure.threading.TransactedObject;
import agi.foundation.infrastructure.threading.TransactionCommittedEventArgs;
import agi.foundation.infrastructure.threading.TransactionConflictException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

/**
 * <b>TransactionContext</b> defines a context for transaction aware objects.
 *
 * @see ActiveTransactionRecord
 * @see TransactionCommittedEventArgs
 */
public class TransactionContext {

    /**
     * Custom event to indicate that a <b>Transaction</b> has been committed.
     *
     * <p />
     * <SPAN CLASS="NoteLabel">Note:</SPAN>When chaining transactions from the event handler, you must call <b>{@link agi.foundation.compatibility.DisposeHelper#dispose(IDisposable)}</b> on the new transaction after you commit it.
     */
    private final AtomicReference<EventHandler<TransactionCommittedEventArgs>> Committed
        = new AtomicReference<EventHandler<TransactionCommittedEventArgs>>();

    /**
     * The compare-and-set loop retries when another thread changed the handler between the read
     * and the write, so concurrent adds and removes are not lost.
     */
    public final void addCommitted(EventHandler<TransactionCommittedEventArgs> value) {
        EventHandler<TransactionCommittedEventArgs> oldValue;
        EventHandler<TransactionCommittedEventArgs> newValue;
        do {
            oldValue = Committed.get();
            newValue = EventHandler.combine(oldValue, value);
        } while (!this.Committed.compareAndSet(oldValue, newValue));
    }

    /**
     * Same retry loop as addCommitted, for the same reason.
     */
    public final void removeCommitted(EventHandler<TransactionCommittedEventArgs> value) {
        EventHandler<TransactionCommittedEventArgs> oldValue;
        EventHandler<TransactionCommittedEventArgs> newValue;
        do {
            oldValue = Committed.get();
            newValue = EventHandler.remove(oldValue, value);
        } while (!this.Committed.compareAndSet(oldValue, newValue));
    }

    /**
     * Initializes a new instance of the <b>TransactionContext</b> class.
     */
    public TransactionContext() {
        // The license is checked on every construction.
        agi.foundation.ComponentLibrary.getTracking().validateLicense();
    }

    /**
     * Executes a transaction handler within a try/catch block and retries if the Transaction is aborted due to conflicts. The transaction will be committed automatically if all operations in the transaction handler complete successfully.
     *
     * @param callback The transaction handler that performs operations on data within the transaction context.
     */
    public final void doTransactionally(@Nonnull Action1<Transaction> callback) {
        if (callback == null) {
            throw new ArgumentNullException("callback");
        }

        // Only TransactionConflictException causes a retry, and there is no limit on retries. Any
        // other exception from the callback or from commit leaves the loop.
        boolean done = false;
        while (!done) {
            try {
                Transaction transaction = new Transaction(this);
                try {
                    callback.invoke(transaction);
                    transaction.commit();
                } finally {
                    // If the callback threw before commit, disposing the transaction aborts its
                    // modifications.
                    DisposeHelper.dispose(transaction);
                }
                done = true;
            } catch (TransactionConflictException e) {
                // Conflict: retry with a new transaction.
            }
        }
    }

    /**
     * Executes a <b>TransactionalSelectCallback</b> within a try/catch block and retries if the <b>Transaction</b> is aborted due to conflicts. The transaction will be committed automatically if all operations in the <b>TransactionalSelectCallback</b> delegate complete successfully.
     *
     * @param selector A reference to the delegate that performs operations on data within the transaction context.
     */
    public final <TResult> TResult selectTransactionally(
        @Nonnull TransactionalSelectCallback<TResult> selector) {
        if (selector == null) {
            throw new ArgumentNullException("selector");
        }

        // selection keeps only the result of the attempt that committed; results of conflicting
        // attempts are overwritten.
        boolean done = false;
        TResult selection = null;
        while (!done) {
            try {
                Transaction transaction = new Transaction(this);
                try {
                    selection = selector.invoke(transaction);
                    transaction.commit();
                } finally {
                    DisposeHelper.dispose(transaction);
                }
                done = true;
            } catch (TransactionConflictException e) {
                // Conflict: retry with a new transaction.
            }
        }

        return selection;
    }

    /**
     * Used for internal locking while committing a <b>Transaction</b>.
     *
     * @isAgiInternalOnly
     */
    @Internal
    @Deprecated
    public Object CommitLockObject = new Object();

    /**
     * Is set when the current <b>Transaction</b> is in a commit.
     *
     * @isAgiInternalOnly
     */
    @Internal
    @Deprecated
    public boolean InsideCommitLock;

    /**
     * Gets and sets the most recently committed transaction.
     *
     * @isAgiInternalOnly
     */
    @Internal
    @Deprecated
    public volatile ActiveTransactionRecord MostRecentTransaction = new ActiveTransactionRecord();

    /**
     * Raise the <b>Committed</b> event with provided <b>TransactionCommittedEventArgs</b>.
     *
     * @param transactionVersion The transaction version being committed.
     * @param modifications The list of <b>TransactionRecords</b> from the <b>Transaction</b> being executed.
     * @return A new <b>Transaction</b> object which has been initialized as starting a "chained" transaction, or null if no handler started one.
     *
     * @isAgiInternalOnly
     */
    @Internal
    @Deprecated
    public final Transaction onCommitted(long transactionVersion,
                                         ArrayList<Map.Entry<TransactedObject, Object>> modifications) {
        // The handler is read once, so handlers added or removed during the call do not affect
        // this raise.
        EventHandler<TransactionCommittedEventArgs> handler = Committed.get();
        if (handler != null) {
            TransactionCommittedEventArgs e
                = new TransactionCommittedEventArgs(this, transactionVersion, modifications);
            try {
                handler.invoke(this, e);
                // Suppressing disposal lets the chained transaction survive disposal of the event
                // args. Ownership passes to the caller, which commits or closes it. If a handler
                // throws, this line is skipped.
                e.suppressDisposeOfChainedTransaction();
                return e.getExistingChainedTransaction();
            } finally {
                DisposeHelper.dispose(e);
            }
        }

        // Null when no handler is registered, so commit has nothing to chain.
        return null;
    }
}
