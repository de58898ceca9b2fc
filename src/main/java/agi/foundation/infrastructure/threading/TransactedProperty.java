package agi.foundation.infrastructure.threading;

import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.annotations.Internal;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

/**
 * Contains a generic property value that is managed by the AGI transactional execution engine.
 */
public class TransactedProperty<T> extends TransactedObject
{
    /**
     * Creates a new instance of the TransactedProperty.
     *
     * @param context The AGI transaction context for the application.
     * @param userState A user-defined state.
     */
    public TransactedProperty(@Nonnull TransactionContext context, Object userState)
    {
        super(context, userState);
        // Without an initial value the base body holds the type's default value at version 0, so
        // every transaction number finds it in getBody.
        m_body = new TransactedPropertyBody<T>();
    }

    /**
     * Creates a new instance of the TransactedProperty.
     *
     * @param context The AGI transaction context for the application.
     * @param userState A user-defined state.
     * @param initialValue The initial value of the property.
     */
    public TransactedProperty(@Nonnull TransactionContext context, Object userState, T initialValue)
    {
        super(context, userState);
        // The initial body has version 0, so it is the base version seen by every transaction
        // until a commit adds a newer head.
        m_body = new TransactedPropertyBody<T>(initialValue);
    }

    /**
     * Adds a handler to the event that gets invoked when a new value is committed. See
     * {@link TransactedObject#commit(Transaction, Object)} for more information.
     */
    public final void addChanged(EventHandler<TransactedPropertyChangedEventArgs<T>> handler)
    {
        // Lock-free update: combine against a snapshot and retry if another thread swapped the
        // handler chain in between.
        EventHandler<TransactedPropertyChangedEventArgs<T>> oldValue, newValue;
        do
        {
            oldValue = Changed.get();
            newValue = EventHandler.combine(oldValue, handler);
        }
        while (!Changed.compareAndSet(oldValue, newValue));
    }

    /**
     * Removes a handler from the event that gets invoked when a new value is committed, with the
     * same retry loop as addChanged.
     */
    public final void removeChanged(EventHandler<TransactedPropertyChangedEventArgs<T>> handler)
    {
        EventHandler<TransactedPropertyChangedEventArgs<T>> oldValue, newValue;
        do
        {
            oldValue = Changed.get();
            newValue = EventHandler.remove(oldValue, handler);
        }
        while (!Changed.compareAndSet(oldValue, newValue));
    }

    /**
     * Event that gets invoked when a new value is committed. See
     * {@link TransactedObject#commit(Transaction, Object)} for more information.
     */
    private final AtomicReference<EventHandler<TransactedPropertyChangedEventArgs<T>>> Changed = new AtomicReference<EventHandler<TransactedPropertyChangedEventArgs<T>>>();

    /**
     * Used to return a string that represents the current object.
     * @return Returns a string that represents the current value.
     */
    @Override
    public String toString()
    {
        // A short-lived transaction is used so the string reflects the value visible at its
        // version; it is disposed even if toString throws.
        Transaction transaction = new Transaction(getContext());
        try
        {
            // A null visible value gives "null".
            return String.valueOf(this.getValue(transaction));
        }
        finally
        {
            DisposeHelper.dispose(transaction);
        }
    }

    /**
     * Returns this transaction's own uncommitted write if it has one, otherwise the newest
     * committed body whose version does not exceed the transaction number.
     */
    public final T getValue(@Nonnull Transaction transaction)
    {
        checkTransaction(transaction);

        PersistentDictionary<Transaction, TransactedPropertyBody<T>> writers = m_writers.get();
        TransactedPropertyBody<T>[] outBody = new TransactedPropertyBody[]{ null };
        boolean containsKey = writers.tryGetValue(transaction, outBody);
        TransactedPropertyBody<T> transactionEntry = outBody[0];

        if(containsKey)
        {
            return transactionEntry.Value;
        }

        TransactedPropertyBody<T> baseEntry = getBody(transaction.getNumber());
        return baseEntry.Value;
    }

    /**
     * Registers a private copy of the visible value so the property takes part in this
     * transaction's validation without marking it as written.
     */
    public final void ensureValue(@Nonnull Transaction transaction)
    {
        checkTransaction(transaction);

        PersistentDictionary<Transaction, TransactedPropertyBody<T>> writers = m_writers.get();
        TransactedPropertyBody<T>[] outBody = new TransactedPropertyBody[]{ null };
        boolean containsKey = writers.tryGetValue(transaction, outBody);

        if(!containsKey)
        {
            TransactedPropertyBody<T> baseEntry = getBody(transaction.getNumber());
            TransactedPropertyBody<T> newEntry = createNewBodyForTransaction(transaction, baseEntry.Value);
            // Keeping the base version instead of Long.MAX_VALUE means commit treats this body as
            // read-only and does not publish it.
            newEntry.Version = baseEntry.Version;
        }
    }

    /**
     * Sets the value of the property in this transaction. The value will not be visible in other transactions until this
     * transaction is committed. See {@link TransactedObject#commit(Transaction, Object)} for more information.
     * @param transaction The AGI transaction context for the current transaction.
     * @param value The new value of for the property.
     */
    public final void setValue(@Nonnull Transaction transaction, T value)
    {
        checkTransaction(transaction);

        PersistentDictionary<Transaction, TransactedPropertyBody<T>> writers = m_writers.get();
        TransactedPropertyBody<T>[] outBody = new TransactedPropertyBody[]{ null };
        boolean containsKey = writers.tryGetValue(transaction, outBody);
        TransactedPropertyBody<T> transactionEntry = outBody[0];

        if (containsKey)
        {
            // A body already owned by this transaction is updated in place, so repeated writes add
            // only one modification.
            transactionEntry.Value = value;
        }
        else
        {
            transactionEntry = createNewBodyForTransaction(transaction, value);
        }

        // Long.MAX_VALUE marks the body as written; commit replaces it with the committing
        // transaction's number.
        transactionEntry.Version = Long.MAX_VALUE;
    }

    /**
     * Creates a body holding the given value for the transaction, reusing the spare body if there is one,
     * registers it as a modification of the transaction and adds it to the writers.
     * @param transaction The transaction that writes the value.
     * @param value The new value to store in the data structure.
     */
    private TransactedPropertyBody<T> createNewBodyForTransaction(Transaction transaction, T value)
    {
        // Takes the spare body atomically so two threads never reuse the same instance.
        TransactedPropertyBody<T> newEntry = m_spare.getAndSet(null);

        if (newEntry == null)
        {
            newEntry = new TransactedPropertyBody<T>(value);
        }
        else
        {
            newEntry.Value = value;
        }

        // Add that value as the head of a list representing values in different versions
        newEntry.Next = getBody(transaction.getNumber());

        // Mark this transaction as having changed the collection, and write back
        transaction.addModification(this, newEntry);

        PersistentDictionary<Transaction, TransactedPropertyBody<T>> writers = m_writers.get();
        PersistentDictionary<Transaction, TransactedPropertyBody<T>> newWriters = writers.add(transaction, newEntry);
        // The writers map is persistent, so a failed compareAndSet rebuilds the map from the
        // latest snapshot and retries.
        while (!m_writers.compareAndSet(writers, newWriters))
        {
            writers = m_writers.get();
            newWriters = writers.add(transaction, newEntry);
        }

        return newEntry;
    }

    /**
     * Returns the body that corresponds with the given version.
     * @param version The version number to search for.
     * @return The newest body whose version is not greater than the given version.
     */
    private final TransactedPropertyBody<T> getBody(long version)
    {
        // The list runs newest first with falling versions; the walk stops at the first body not
        // newer than the requested version.
        TransactedPropertyBody<T> entry = this.m_body;
        // Relies on the tail body having a version no greater than any transaction number,
        // otherwise entry becomes null.
        while (entry.Version > version)
        {
            entry = entry.Next;
        }

        return entry;
    }

    /**
     * Cleanup method called by the AGI transaction engine after the body is completed.
     * Detaches the previous body from the given body and keeps it as the spare body.
     * @param state A reference to the body.
     */
    @Override
    @Deprecated @Internal
    public void cleanup(Object state)
    {
        // Both links are cleared so the spare body holds no reference into the version chain.
        TransactedPropertyBody<T> body = (TransactedPropertyBody<T>)state;
        TransactedPropertyBody<T> oldBody = body.Next;

        if (oldBody != null)
        {
            body.Next = null;
            oldBody.Next = null;
            m_spare.set(oldBody);
        }
    }

    /**
     * Commit method called by the AGI transaction engine. Removes the transaction from the writers and,
     * if the body was written by the transaction, makes it the newest version of the property.
     * @param rootTransaction The transaction being committed.
     * @param newState The body written by the transaction.
     * @return The EventArgs that will be passed into the _notify method, or null.
     */
    @Override
    @Deprecated @Internal
    public Object commit(Transaction rootTransaction, Object newState)
    {
        removeFromWriters(rootTransaction);

        TransactedPropertyBody<T> modifications = (TransactedPropertyBody<T>)newState;

        // Only bodies written by setValue are published; bodies from ensureValue leave the visible
        // value unchanged.
        if(modifications.Version == Long.MAX_VALUE)
        {
            // Set the version of the modified state to the version of the root transaction.
            long version = rootTransaction.getNumber();
            modifications.Version = version;

            // Add that value as the head of a list representing values in different versions.
            modifications.Next = m_body;

            // Written last, after Version and Next are set, so readers of the volatile head never
            // see a half-built body.
            m_body = modifications;

            // Event arguments are created only when a handler is registered; otherwise _notify
            // gets null and fires nothing.
            if(Changed.get() != null)
            {
                return new TransactedPropertyChangedEventArgs<T>(getContext(), m_body.Next.Value, m_body.Value);
            }
        }
        else
        {
            // An ensured body is dropped, so its link to the live head must not make cleanup
            // recycle that head as the spare body.
            modifications.Next = null;
        }

        return null;
    }

    /**
     * Abort method called by the AGI transaction engine. Removes the transaction from the writers and
     * keeps its body as the spare body.
     * @param transactionConflictRoot The transaction being aborted.
     * @param state The body written by the transaction.
     */
    @Override
    @Deprecated @Internal
    public void abort(Transaction transactionConflictRoot, Object state)
    {
        removeFromWriters(transactionConflictRoot);

        TransactedPropertyBody<T> oldBody = (TransactedPropertyBody<T>)state;
        // The aborted body is detached from the chain before it can be reused as the spare.
        oldBody.Next = null;
        m_spare.set(oldBody);
    }

    /**
     * Validation method called by the AGI transaction engine. Checks that no other value has been committed
     * since the given body was created.
     * @param transactionConflictRoot The transaction which the modification was made to.
     * @param state The body written by the transaction.
     * @return Whether the body was based on the currently newest value.
     */
    @Override
    @Deprecated @Internal
    public boolean validateModification(Transaction transactionConflictRoot, Object state)
    {
        TransactedPropertyBody<T> transactionNewEntry = (TransactedPropertyBody<T>)state;
        // Fails if any other commit changed the head after this body was linked to it, which
        // signals a conflict.
        return m_body == transactionNewEntry.Next;
    }

    /**
     * Notification method that is called by the AGI transaction engine after a commit.
     * @param state EventArgs returned by commit
     * @param currentTransaction The current transaction if the notification is being run in the context of another transaction, otherwise null. 
     * @return The new current transaction, if the notify operation changed it.
     */
    @Override
    @Deprecated @Internal
    public Transaction _notify(Object state, Transaction currentTransaction)
    {
        // Snapshot of the handler chain taken once, so handlers added during notification are not
        // invoked for this commit.
        EventHandler<TransactedPropertyChangedEventArgs<T>> changed = Changed.get();

        // If we have notifications to fire, then we need to fire them
        if (changed != null && state != null)
        {
            TransactedPropertyChangedEventArgs<T> args = (TransactedPropertyChangedEventArgs<T>)state;

            try
            {
                // Set up the event args in the current context, and notify listeners
                args.setExistingChainedTransaction(currentTransaction);

                changed.invoke(
                    this,
                    args);

                // The chained transaction is handed back to the caller, so disposing args must not
                // close it.
                args.suppressDisposeOfChainedTransaction();
                currentTransaction = args.getExistingChainedTransaction();
            }
            finally
            {
                // Runs even if a handler throws; the chained transaction is then closed only when
                // args created it.
                DisposeHelper.dispose(args);
            }
        }

        return currentTransaction;
    }

    /**
     * Removes the specified transaction from the writers collection. This operation
     * is thread safe.
     */
    private final void removeFromWriters(Transaction transaction)
    {
        PersistentDictionary<Transaction, TransactedPropertyBody<T>> writers = m_writers.get();
        PersistentDictionary<Transaction, TransactedPropertyBody<T>> newWriters = writers.remove(transaction);
        // Same retry pattern as the additions, so removals stay consistent while other writers
        // register concurrently.
        while (!m_writers.compareAndSet(writers, newWriters))
        {
            writers = m_writers.get();
            newWriters = writers.remove(transaction);
        }
    }

    /** Places an object on the "free pile." */
    private final AtomicReference<TransactedPropertyBody<T>> m_spare = new AtomicReference<TransactedPropertyBody<T>>();

    /**
     * This dictionary maps each transaction to the body that it is writing to.
     */
    private final AtomicReference<PersistentDictionary<Transaction, TransactedPropertyBody<T>>> m_writers = new AtomicReference<PersistentDictionary<Transaction, TransactedPropertyBody<T>>>(PersistentDictionary.Empty);

    /** The linked list of values that are visible at different versions. */
    private volatile TransactedPropertyBody<T> m_body;
}
