package agi.foundation.infrastructure.threading;

import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.EventArgs;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.annotations.Internal;

/**
 * Provides data for the change event that gets fired for a transacted property.
 *
 */
public final class TransactedPropertyChangedEventArgs<T> extends EventArgs implements IDisposable
{
    /**
     * Constructs a new instance of this class.
     *
     * @param context The context related to the events.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    public TransactedPropertyChangedEventArgs(TransactionContext context, T oldValue, T newValue)
    {
        m_context = context;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    /**
     * Closes the chained transaction if it was created by this object and disposing it has not been suppressed.
     */
    public final void dispose()
    {
        // Nothing is closed when the transaction came from setExistingChainedTransaction, since
        // the flag stays false unless getChainedTransaction created it.
        if (m_disposeChainedTransaction && m_transaction != null)
        {
            m_transaction.close();
        }
    }

    /**
     * Prevents the chained transaction from being closed when this object is disposed.
     */
    @Deprecated @Internal
    public final void suppressDisposeOfChainedTransaction()
    {
        m_disposeChainedTransaction = false;
    }

    /**
     * Gets the old value of the property. It is erroneous to modify this property during notification.
     */
    public final T getOldValue()
    {
        return m_oldValue;
    }

    /**
     * Gets the new value of the property. It is erroneous to modify this property during notification.
     */
    public final T getNewValue()
    {
        return m_newValue;
    }

    /**
     * Gets a transaction that can be used in notification rules to propagate changes to indirect model variables. It
     * is erroneous to call this property outside of notification. The existing chained transaction is used
     * if it exists. Otherwise, a new transaction is created.
     * @return A transaction that can be used in notification rules to propagate changes to indirect model variables.
     */
    public final Transaction getChainedTransaction()
    {
        // Created lazily; later calls during the same notification return the same transaction.
        if (m_transaction == null)
        {
            // Ownership is recorded here so dispose closes only transactions this object created.
            m_disposeChainedTransaction = true;
            m_transaction = new Transaction(m_context);
        }

        return m_transaction;
    }

    /**
     * Gets an existing transaction that has already been created. If null, then a transaction must be created.
     * @return An existing transaction that has already been created. If null, then a transaction must be created.
     */
    @Deprecated @Internal
    public final Transaction getExistingChainedTransaction()
    {
        return m_transaction;
    }

    /**
     * Sets an existing transaction that can be used for this object.
     * @param value An existing transaction that has already been created.
     */
    @Deprecated @Internal
    public final void setExistingChainedTransaction(Transaction value)
    {
        m_transaction = value;
    }

    /**
     * Defaults to false, so a transaction passed in from outside is never closed by dispose.
     */
    private boolean m_disposeChainedTransaction;
    private TransactionContext m_context;
    private T m_oldValue;
    private T m_newValue;
    private Transaction m_transaction;
}
