package agi.foundation.infrastructure.threading;

import agi.foundation.TransactionContext;
import agi.foundation.compatibility.annotations.Internal;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

/** 
 
 The cleanup logic is not trivial because it depends on correctly handling the race between
 incrementing/decrementing a transaction and commits establishing a more recent transaction.
 
*/
@Deprecated
@Internal
public final class ActiveTransactionRecord
{
	/**
	 * The default record starts clean so a cleanup walk can pass through it without waiting on a
	 * clean() call.
	 */
	public ActiveTransactionRecord()
	{
		m_isClean = true;
	}

    public ActiveTransactionRecord(long version, @Nullable ArrayList<Map.Entry<TransactedObject,Object>> committedBodies)
    {
        m_version = version;

        m_committedBodies.set(committedBodies != null ? committedBodies : s_empty);
    }

    /**
     * Must be called under the context's commit lock; the old head is linked to this record before
     * the head moves, so a walker that reads the old head always finds its successor.
     */
    public final void makeMostRecent(TransactionContext context)
    {
        // NOTE: We do not update the context's most recent until we link in m_next
        // to clean up the transaction chain.
        context.MostRecentTransaction.m_next = this;
        context.MostRecentTransaction = this;
    }

    public final long getVersion()
    {
        return this.m_version;
    }

    /** 
     
     Returns the most recent ActiveTransactionRecord of the given TransactionContext with its
     running count incremented.
     
    */
    public static ActiveTransactionRecord getNewActiveTransaction(TransactionContext context)
    {
        ActiveTransactionRecord record = context.MostRecentTransaction;

		// Incrementing before testing m_next pins the record, since cleanup stops at any record
		// whose count is above zero.
		record.m_numberActive.incrementAndGet();

        if (record.m_next == null)
        {
            return record;
        }

        // The MostRecentTransaction was advanced after we acquired the record, decrement
        // and get a new record while holding the CommitLockObject
        //
        record.decrementRunning();

        synchronized (context.CommitLockObject)
        {
            record = context.MostRecentTransaction;
            record.m_numberActive.incrementAndGet();

            return record;
        }
    }

	public final void incrementRunning()
	{
        // We are protected against the clean up of the list since the active transaction we
        // are incrementing is usually the most recent and clean up stops at the first transaction
        // in the list with numberActive > 0.

		m_numberActive.incrementAndGet();
	}

	public final void decrementRunning()
	{
		// Only the thread that takes the count to zero starts cleanup, and it walks forward while
		// each record is clean, idle and its successor's clean() wins.
		if (m_numberActive.decrementAndGet() == 0)
		{
			// We just finished, look for cleanup work to do
            ActiveTransactionRecord record = this;

			while (record.m_next != null && record.m_isClean && record.m_numberActive.get() == 0 && record.m_next.clean())
            {
                record = record.m_next;
            }
		}
	}

	private final boolean clean()
	{
		// It's possible we get called from multiple threads, first thread that sets the objects to null will do the clean up
        ArrayList <Map.Entry <TransactedObject, Object>> array = this.m_committedBodies.getAndSet(null);

		// another thread did the clean up already
		if (array == null)
        {
            return false;
        }

        // The shared empty list is skipped because it holds no bodies to clean.
        if (array != s_empty)
        {
            for (Map.Entry <TransactedObject, Object> entry: array)
            {
                entry.getKey().cleanup(entry.getValue());
            }
        }

        m_isClean = true;

        return true;
    }

	private final AtomicInteger m_numberActive = new AtomicInteger();
    private final AtomicReference <ArrayList <Map.Entry <TransactedObject, Object>>> m_committedBodies = new AtomicReference <ArrayList <Map.Entry <TransactedObject, Object>>>();
	private volatile ActiveTransactionRecord m_next;
	private volatile boolean m_isClean;
    private long m_version;

    private static ArrayList <Map.Entry <TransactedObject, Object>> s_empty = new ArrayList <Map.Entry <TransactedObject, Object>>();
}
