/*
 * Base for objects whose state is versioned per transaction. It holds the context and owner fixed
 * at construction and declares the hooks that receive a modification body: validation, commit,
 * abort, cleanup and notification. The constructor rejects a null context and runs a license check
 * before storing anything. Subclasses call checkTransaction before touching their state.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

public abstract class TransactedObject
{
	protected TransactedObject(@Nonnull TransactionContext context, Object owner)
	{
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        ComponentLibrary.getTracking().validateLicense();

		this.setContext(context);
		this.setOwner(owner);
	}

	private TransactionContext context;
	private Object owner;

    public final TransactionContext getContext()
    {
        return this.context;
    }
    private final void setContext(TransactionContext value)
    {
        this.context = value;
    }

	public final Object getOwner()
	{
		return this.owner;
	}
	private final void setOwner(Object value)
	{
		this.owner = value;
	}

	/**
	 * Throws for a null transaction or for one from a different context; contexts are compared by
	 * reference.
	 */
	protected final void checkTransaction(@Nonnull Transaction transaction)
	{
        if (transaction == null)
        {
            throw new ArgumentNullException("transaction");
        }

		if (transaction.getContext() != this.getContext())
		{
			throw new ArgumentException(Localization.getTransactionHasWrongContext(), "transaction");
		}
	}

	@Deprecated
	@Internal
    public abstract void cleanup(Object body);

	@Deprecated
	@Internal
	public abstract java.lang.Object commit(Transaction transaction, java.lang.Object body);

	@Deprecated
	@Internal
	public abstract void abort(Transaction transaction, java.lang.Object body);

	@Deprecated
	@Internal
	public abstract boolean validateModification(Transaction transaction, java.lang.Object body);

	@Deprecated
	@Internal
	public abstract Transaction _notify(java.lang.Object notifyData, Transaction previousChainedTransaction);
}
