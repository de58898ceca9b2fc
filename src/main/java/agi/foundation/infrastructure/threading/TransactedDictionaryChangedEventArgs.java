/*
 * Carries the keys added and removed by a committed dictionary change to Changed handlers, along
 * with a chained transaction those handlers can use. The notifier sets the caller's transaction
 * first. getChainedTransaction creates a transaction only if none is set and marks it to be closed
 * on dispose. suppressDisposeOfChainedTransaction keeps dispose from closing it.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.EventArgs;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Map;

@Deprecated
@Internal
public final class TransactedDictionaryChangedEventArgs <TKey,TValue> extends EventArgs implements IDisposable
{
	public TransactedDictionaryChangedEventArgs(TransactionContext context, Map <TKey,TValue> added, Map <TKey,Object> removed)
	{
		m_context = context;
		m_added = added;
		m_removed = removed;
	}

	public final void dispose()
	{
		if (m_disposeChainedTransaction)
		{
			if (m_transaction != null)
			{
				m_transaction.close();
			}
		}
	}

	@Deprecated
	@Internal
	public final void suppressDisposeOfChainedTransaction()
	{
		m_disposeChainedTransaction = false;
	}

	private Map <TKey,TValue> m_added;
	private Map <TKey,Object> m_removed;
	private TransactionContext m_context;
	private Transaction m_transaction;
	private boolean m_disposeChainedTransaction;

    public final Map <TKey,TValue> getAdded()
    {
		return m_added;
    }

    public final Map <TKey,Object> getRemoved()
    {
		return m_removed;
    }

	/**
	 * The dispose flag is set only here, so dispose closes nothing unless a handler caused a
	 * transaction to be created.
	 */
	public final Transaction getChainedTransaction()
	{
		if (m_transaction == null)
		{
			m_disposeChainedTransaction = true;
			m_transaction = new Transaction(m_context);
		}

		return m_transaction;
	}

	@Deprecated
	@Internal
	public final Transaction getExistingChainedTransaction()
	{
		return m_transaction;
	}

	@Deprecated
	@Internal
	public final void setExistingChainedTransaction(Transaction value)
	{
		m_transaction = value;
	}
}
