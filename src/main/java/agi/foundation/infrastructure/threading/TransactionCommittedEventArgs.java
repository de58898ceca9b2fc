/*
 * Carries the data for a commit notification: the committed version, the objects that were
 * committed, and a chained transaction made on demand for follow-up changes. dispose closes that
 * chained transaction unless suppressDisposeOfChainedTransaction was called first, so a caller
 * that keeps using the transaction must suppress before disposing.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.EventArgs;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.annotations.Internal;

import java.util.ArrayList;
import java.util.Map;

public final class TransactionCommittedEventArgs extends EventArgs implements IDisposable
{
    @Deprecated @Internal
    public TransactionCommittedEventArgs(TransactionContext context, long version, ArrayList<Map.Entry<TransactedObject, Object>> committedObjects)
    {
        m_context = context;
        m_version = version;
        m_committedObjects = committedObjects;
    }

    public final void dispose()
    {
        if (m_disposeChainedTransaction && m_transaction != null)
        {
            m_transaction.close();
        }
    }

    @Deprecated @Internal
    public final void suppressDisposeOfChainedTransaction()
    {
        m_disposeChainedTransaction = false;
    }

    public final long getVersion()
    {
        return m_version;
    }

    public final Iterable<TransactedObject> getCommittedObjects()
    {
        // Yields only the keys of the stored entries, so the per-object states paired with them
        // are not exposed.
        return new GeneratorIterator<TransactedObject>()
        {
            protected void generate()
            {
                for (Map.Entry<TransactedObject, Object> entry : m_committedObjects)
                {
                    this.yield(entry.getKey());
                }
            }
        };
    }

    public final Transaction getChainedTransaction()
    {
        // The transaction is created on the first call and reused afterwards, and the flag is set
        // so that dispose closes the transaction this object made.
        if (m_transaction == null)
        {
            m_disposeChainedTransaction = true;
            m_transaction = new Transaction(m_context);
        }

        return m_transaction;
    }
    
    @Deprecated @Internal
    public final Transaction getExistingChainedTransaction()
    {
        return m_transaction;
    }

    private TransactionContext m_context;
    private long m_version;
    private ArrayList<Map.Entry<TransactedObject, Object>> m_committedObjects;
    private Transaction m_transaction;
    /**
     * Starts true, so any transaction is closed on dispose unless suppression clears the flag.
     */
    private boolean m_disposeChainedTransaction = true;
}
