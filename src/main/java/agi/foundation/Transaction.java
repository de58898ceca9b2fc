package agi.foundation;

import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.infrastructure.threading.ActiveTransactionRecord;
import agi.foundation.infrastructure.threading.TransactedObject;
import agi.foundation.infrastructure.threading.TransactionConflictException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Represents a unit of work that does not conflict with other units of work. Delegates implementing transactional behavior must include a parameter of type <b>Transaction</b>. Delegates used with a {@link TransactionContext#selectTransactionally} method include an additional return value. A <b>Transaction</b> is associated with a specific <b>TransactionContext</b> and it has an associated <b>long</b> sequence number representing the current version. The sequence number is incremented with each successful commit. In order for the commit to be successful, no conflicting <b>Transaction</b> may have already occurred in the same <b>TransactionContext</b>.
 */
public final class Transaction implements IDisposable {

    private final TransactionContext m_context;
    private ActiveTransactionRecord m_active;
    /**
     * Stays null until the first addModification call; commit treats null as "nothing to commit"
     * and never takes the commit lock.
     */
    private ArrayList<Map.Entry<TransactedObject, Object>> m_modified;

    /**
     * Initializes a new instance of the <b>Transaction</b> class.
     * @param context The <b>TransactionContext</b> to which the <b>Transaction</b>  relates.
     */
    public Transaction(TransactionContext context) {
        agi.foundation.ComponentLibrary.getTracking().validateLicense();
        m_context = context;
        // Until a successful commit replaces it, this record supplies the version that getNumber
        // reports.
        m_active = ActiveTransactionRecord.getNewActiveTransaction(m_context);
    }

    /**
     * Disposes of the instance. If the <b>Transaction</b> has not been committed, the <b>Transaction</b> is aborted.
     */
    public final void dispose() {
        // Commit and abort both clear m_active, so disposing after either does nothing and
        // repeated disposal is harmless.
        if (m_active != null) {
            abort();
        }
    }

    /**
     * Gets the <b>TransactionContext</b> to which this <b>Transaction</b> belongs.
     */
    public final TransactionContext getContext() {
        return m_context;
    }

    /**
     * Gets an integer value indicating the version of the transaction.
     */
    public final long getNumber() {
        if (m_active == null) {
            throw new IllegalStateException(Localization.getTransactionAlreadyCommitted());
        }
        return m_active.getVersion();
    }

    /**
     * Gets a <b>boolean</b> value indicating whether or not the <b>Transaction</b> is active (not committed and not aborted).
     */
    public final boolean getIsActive() {
        return m_active != null;
    }

    /**
     * Commits the modifications made during this <b>Transaction</b>. Throws an {@link IllegalStateException} if the <b>Transaction</b> is no longer active or the thread is already committing, and a {@link TransactionConflictException} if the modifications conflict with another <b>Transaction</b>.
     */
    public final void commit() {
        if (m_active == null) {
            throw new IllegalStateException(Localization.getTransactionAlreadyCommitted());
        }
        ArrayList<Map.Entry<TransactedObject, Object>> oldValueRecords;
        // With no modifications the transaction only releases its record: no validation, no new
        // version and no Committed event.
        if (m_modified == null) {
            m_active.decrementRunning();
            m_active = null;
        } else {
            try {
                synchronized (m_context.CommitLockObject) {
                    // The monitor is reentrant and the flag is only changed under it, so it can be
                    // true here only when this same thread is already committing on this context.
                    if (m_context.InsideCommitLock) {
                        throw new IllegalStateException(Localization.getThreadAlreadyCommitting());
                    }
                    m_context.InsideCommitLock = true;

                    Transaction chainedTransaction = null;
                    try {
                        // abort() clears m_active, so the outer finally does nothing more;
                        // doTransactionally and selectTransactionally retry on this exception.
                        if (!validateCommit()) {
                            abort();
                            throw new TransactionConflictException();
                        }

                        // The new version is one past the most recent commit; if the most recent
                        // version is 7, this commit becomes 8.
                        ActiveTransactionRecord newActive
                                = new ActiveTransactionRecord(this.m_context.MostRecentTransaction.getVersion() + 1, m_modified);

                        ActiveTransactionRecord oldActive = m_active;
                        // m_active is swapped before doCommit, so getNumber below reports the new
                        // version, such as 8, to onCommitted.
                        m_active = newActive;
                        oldValueRecords = doCommit();
                        // The new record is counted as running before it is published as most
                        // recent, and the old record is released only afterward.
                        newActive.incrementRunning();
                        newActive.makeMostRecent(m_context);
                        oldActive.decrementRunning();

                        chainedTransaction = m_context.onCommitted(getNumber(), m_modified);

                        if (oldValueRecords != null) {
                            // Only objects that returned an old-value record from commit are
                            // notified, in modification order. Each may replace the chained
                            // transaction that it is handed.
                            for (Map.Entry<TransactedObject, Object> record : oldValueRecords) {
                                chainedTransaction = record.getKey()._notify(record.getValue(), chainedTransaction);
                            }
                        }
                    } catch (Throwable e) {
                        // On any failure a chained transaction started by a handler is closed
                        // instead of committed.
                        if (chainedTransaction != null) {
                            chainedTransaction.close();
                        }
                        throw e;
                    } finally {
                        // The flag is cleared before the chained commit below, so that commit is
                        // not rejected as re-entry.
                        m_context.InsideCommitLock = false;
                    }

                    if (chainedTransaction != null) {
                        // The chained commit still runs inside CommitLockObject, so no other
                        // thread's commit can come between the two.
                        chainedTransaction.commit();
                    }
                }
            } finally {
                // After a successful commit this releases the new record. In every case the
                // transaction ends inactive, even when commit throws.
                if (m_active != null) {
                    m_active.decrementRunning();
                    m_active = null;
                }
            }
        }
    }

    /**
     * Stops at the first object that rejects its modification. With no modifications the commit is
     * valid.
     */
    private boolean validateCommit() {
        if (m_modified != null) {
            for (Map.Entry<TransactedObject, Object> item : m_modified) {
                if (!item.getKey().validateModification(this, item.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when no object produced an old-value record, so no list is allocated.
     */
    private ArrayList<Map.Entry<TransactedObject, Object>> doCommit() {
        ArrayList<Map.Entry<TransactedObject, Object>> oldValueRecords = null;
        if (m_modified != null) {
            for (Map.Entry<TransactedObject, Object> item : m_modified) {
                Object oldValueRecord = item.getKey().commit(this, item.getValue());
                if (oldValueRecord != null) {
                    if (oldValueRecords == null) {
                        oldValueRecords = new ArrayList<Map.Entry<TransactedObject, Object>>();
                    }

                    oldValueRecords.add(new SimpleEntry<TransactedObject, Object>(item.getKey(), oldValueRecord));
                }
            }
        }

        return oldValueRecords;
    }

    /**
     * Cancels the <b>Transaction</b> without applying any of the modifications. Each modified object is asked to abort its change.
     */
    public final void abort() {
        // Does nothing once the transaction is inactive. Objects are asked to abort in the order
        // their modifications were added.
        if (m_active != null) {
            if (m_modified != null) {
                for (Map.Entry<TransactedObject, Object> item : m_modified) {
                    item.getKey().abort(this, item.getValue());
                }
            }

            m_active.decrementRunning();
            m_active = null;
        }
    }

    /**
     * Notifies the transaction that a value is changing. The previous value is stored in <b>oldValueRecord</b> in order to handle the possibility of a <b>Transaction.Abort</b>. Transaction calls the associated object's <b>ValidateModification</b> method when <b>Commit</b> is called to determine whether to accept the change.
     *
     * @param objectModified The affected <b>TransactedObject</b>
     * @param oldValueRecord The old value associated with the affected object
     */
    public final void addModification(TransactedObject objectModified, Object oldValueRecord) {
        // Adding the same object twice records two entries; each one is validated, committed or
        // aborted separately.
        if (m_modified == null) {
            m_modified = new ArrayList<Map.Entry<TransactedObject, Object>>();
        }

        m_modified.add(new SimpleEntry<TransactedObject, Object>(objectModified, oldValueRecord));
    }
}
