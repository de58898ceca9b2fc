/*
 * Keeps a dictionary whose contents are seen per transaction. Committed versions form a chain of
 * bodies from m_body through Next links, newest first, and a reader takes the first body whose
 * Version does not exceed its transaction number. A writing transaction gets a private body
 * registered in m_writers and records each operation as a DictionaryUpdate. If another commit
 * landed first, validation replays those updates on the newest committed value. Commit links the
 * body in as the new head and may build change arguments that _notify hands to Changed handlers.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.Localization;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.KeyNotFoundException;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public class TransactedDictionary <TKey,TValue> extends TransactedObject
{
	public TransactedDictionary(@Nonnull TransactionContext context, Object owner)
	{
		super(context, owner);

		// Fills the initial head body, whose Version stays 0, with an empty dictionary.
		m_body.Value = PersistentDictionary.Empty;
	}

	/**
	 * Holds the combined handler list, replaced whole by compare-and-set so concurrent add and
	 * remove calls do not lose each other's changes.
	 */
	private final AtomicReference <EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>>> Changed = new AtomicReference <EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>>>();

	public final void addChanged(EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> value)
	{
		EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> currentValue = null;
		EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> newValue = null;

        // Retries until no other thread has swapped the handler between the read and the
        // compare-and-set.
        do
        {
            currentValue = this.Changed.get();

            newValue = EventHandler.combine(currentValue, value);
        }
        while (!this.Changed.compareAndSet(currentValue, newValue));
	}

	public final void removeChanged(EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> value)
	{
		EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> currentValue = null;
		EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> newValue = null;

        do
        {
            currentValue = this.Changed.get();

            newValue = EventHandler.remove(currentValue, value);
        }
        while (!this.Changed.compareAndSet(currentValue, newValue));
	}

	public final int getCount(@Nonnull Transaction transaction)
	{
		return this.getBodyReadOnly(transaction).Value.getCount();
	}

	public final void add(@Nonnull Transaction transaction, TKey key, TValue value)
	{
		TransactedDictionaryBody <TKey,TValue> body = this.getBodyReadWrite(transaction);
		DictionaryUpdate <TKey,TValue> update = DictionaryUpdate.add(key, value);
		// The update is recorded before the add is tried, so a rejected add still leaves a FAILURE
		// entry that validation will replay.
		body.Updates.add(update);
		PersistentDictionaryAddResult[] result = { null };

		PersistentDictionary <TKey,TValue> newDict = body.Value.add(key, value, result);
		// If the key already exists, the body keeps its old value and the method throws, but the
		// FAILURE update stays in Updates.
		if (result[0] == PersistentDictionaryAddResult.NEW_KEY)
		{
			body.Value = newDict;
			update.Result = DictionaryUpdateResult.SUCCESS;
		}
		else
		{
			update.Result = DictionaryUpdateResult.FAILURE;

			throw new ArgumentException(Localization.getKeyAlreadyExistsInDictionary(), "key");
		}
	}

	public final boolean remove(@Nonnull Transaction transaction, TKey key)
	{
		TransactedDictionaryBody <TKey,TValue> body = this.getBodyReadWrite(transaction);
		DictionaryUpdate <TKey,TValue> update = DictionaryUpdate.remove(key);
		body.Updates.add(update);

		PersistentDictionary <TKey,TValue> dict = body.Value;
		body.Value = body.Value.remove(key);

		// Relies on remove returning the same instance when the key is absent, so reference
		// equality tells whether anything was removed.
		if (dict == body.Value)
		{
			update.Result = DictionaryUpdateResult.FAILURE;
		}
		else
		{
			update.Result = DictionaryUpdateResult.SUCCESS;
		}

		return update.Result == DictionaryUpdateResult.SUCCESS;  // Does the Remove method succeed? 
	}

	public final boolean containsKey(@Nonnull Transaction transaction, TKey key)
	{
		return this.getBodyReadOnly(transaction).Value.containsKey(key);
	}

	public final void clear(@Nonnull Transaction transaction)
	{
		TransactedDictionaryBody <TKey,TValue> body = this.getBodyReadWrite(transaction);
		// A clear makes earlier updates moot, so they are dropped; the lone CLEAR entry then makes
		// validation fail whenever another commit got in first.
		body.Updates.clear();
		body.Updates.add(DictionaryUpdate.clear());
		body.Value = PersistentDictionary.Empty;
	}

	public final void ensureValue(@Nonnull Transaction transaction, TKey key)
	{
		// Taking the write body first makes the transaction a writer, so this record gets
		// validated and the read below sees the transaction's own changes.
		TransactedDictionaryBody <TKey,TValue> body = this.getBodyReadWrite(transaction);

		TValue[] value = (TValue[]) new Object[] { null };
		boolean ensured = this.tryGetValue(transaction, key, value);
		// Records what the transaction saw for the key, either a value or its absence, without
		// changing anything. Example: k held 5 when read; if another commit sets k to 6, replay
		// finds 6, which is not 5, and validation fails.
		DictionaryUpdate <TKey,TValue> update = DictionaryUpdate.ensure(key, value[0]);
		update.Result = ensured ? DictionaryUpdateResult.SUCCESS : DictionaryUpdateResult.FAILURE;
		body.Updates.add(update);
	}

	public final void ensureAll(@Nonnull Transaction transaction)
	{
		TransactedDictionaryBody <TKey,TValue> body = this.getBodyReadWrite(transaction);
		// Validation always rejects ENSURE_ALL when another commit got in first.
		body.Updates.add(DictionaryUpdate.ensureAll());
	}

	public final boolean tryGetValue(@Nonnull Transaction transaction, TKey key, @Nonnull TValue[] value)
	{
		return this.getBodyReadOnly(transaction).Value.tryGetValue(key, value);
	}

	public final TValue getValue(@Nonnull Transaction transaction, TKey key)
	{
		// A one-element array serves as the out parameter of tryGetValue.
		TValue[] value = (TValue[]) new Object[] { null };
		if (this.tryGetValue(transaction, key, value))
		{
			return value[0];
		}
		else
		{
			throw new KeyNotFoundException();
		}
	}

	public final Iterable <Map.Entry <TKey,TValue>> getKeyValuePairs(@Nonnull Transaction transaction)
	{
		// Returns the dictionary the body holds right now; later writes in the transaction assign
		// a new dictionary to the body instead.
		return this.getBodyReadOnly(transaction).Value;
	}

    public final Iterable <TKey> getKeys(@Nonnull Transaction transaction)
    {
		return this.getBodyReadOnly(transaction).Value.getKeys();
    }

    public final Iterable <TValue> getValues(@Nonnull Transaction transaction)
    {
		return this.getBodyReadOnly(transaction).Value.getValues();
    }

	/** 

	Unlinks the given state object from its predecessor and keeps the predecessor as a spare body.

	@param state The state object being cleaned up.
	*/
	@Override
	@Deprecated
	@Internal
	public void cleanup(Object state)
	{
		TransactedDictionaryBody <TKey,TValue> dictBody = (TransactedDictionaryBody <TKey,TValue>)state;
		// The state's Next is the committed body it replaced. Cutting the link means older
		// versions can no longer be reached from the chain.
		TransactedDictionaryBody <TKey,TValue> nextBody = dictBody.Next;
		dictBody.Next = null;

		if (nextBody != null)
		{
			nextBody.Next = null;
			nextBody.Updates.clear();

			// Save a single spare body
			m_spare.set(nextBody);
		}
	}

	@Override
	@Deprecated
	@Internal
	public Object commit(Transaction transaction, Object state)
	{
		// Leaving m_writers first sends any later reads by this transaction through the version
		// chain.
		this.removeFromWriters(transaction);

		TransactedDictionaryBody <TKey,TValue> body = (TransactedDictionaryBody<TKey,TValue>)state;

		// Compares by reference. If the committed value was never replaced, for example by a
		// transaction that only called ensureValue, nothing is linked in and no event arguments
		// are built.
		if (body.Value != m_body.Value)
		{
			// The new head takes the committing transaction's number, so readers with a smaller
			// number skip past it.
			body.Version = transaction.getNumber();
			body.Next = m_body;
			m_body = body;

			TransactedDictionaryChangedEventArgs <TKey,TValue> args = null;

			// Change data is built only when a handler is registered; getNotifyData reads m_body,
			// which is now this body, and its Next.
			if (this.Changed.get() != null)
			{
				args = this.getNotifyData();
			}

			// Cleared only after getNotifyData has used the updates, so the committed body keeps
			// none of them.
			body.Updates.clear();

			return args;
		}

		// Unlinks the unused body from the committed chain.
		body.Next = null;

		return null;
	}

	@Override
	@Deprecated
	@Internal
	public void abort(Transaction transaction, Object state)
	{
		this.removeFromWriters(transaction);
	}

	private final void removeFromWriters(Transaction transaction)
	{
		PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>> currentValue = m_writers.get();
		PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>> newValue = currentValue.remove(transaction);

        // Each retry rebuilds the removal on the latest map, so an entry registered concurrently
        // by another writer is kept.
        while (!m_writers.compareAndSet(currentValue, newValue))
        {
			currentValue = m_writers.get();
			newValue = currentValue.remove(transaction);
        }
	}

	/** 

	Replays the updates of the given state object on top of the most recent committed value and
	checks that each update still has the same result.
	*/
	@Override
	@Deprecated
	@Internal
	public boolean validateModification(Transaction transaction, Object state)
	{
		TransactedDictionaryBody <TKey,TValue> body = (TransactedDictionaryBody <TKey,TValue>)state;

		if (m_body == body.Next)
		{
			// The head of the update list is also the head of the permanent history --- we can simply update this body
			return true;
		}

		// Another commit landed after this body was taken, so the replay starts from the newest
		// committed value.
		body.Value = m_body.Value;

		// Get the original updates and replay them on top of the value in m_body
		for (DictionaryUpdate <TKey,TValue> update : body.Updates)
		{
			switch (update.Type)
			{
				case ADD:
				{
					PersistentDictionaryAddResult[] result = { null };
					PersistentDictionary <TKey,TValue> newDict = body.Value.add(update.Key, update.Value, result);

					PersistentDictionaryAddResult addResult = result[0];
					body.Value = newDict;

					// As in add, ADD succeeds only for a new key. Example: A's add of k succeeded,
					// then B committed k first; the replay finds an existing key, so SUCCESS
					// becomes FAILURE and validation fails.
					DictionaryUpdateResult updateResult = addResult == PersistentDictionaryAddResult.NEW_KEY ? DictionaryUpdateResult.SUCCESS : DictionaryUpdateResult.FAILURE;

					if (updateResult != update.Result)
					{
						return false;
					}
					break;
				}
				case REMOVE:
				{
					PersistentDictionary <TKey,TValue> newDict = body.Value.remove(update.Key);

					// Same reference test as in remove: an unchanged instance means the key was
					// absent.
					DictionaryUpdateResult updateResult = newDict == body.Value ? DictionaryUpdateResult.FAILURE : DictionaryUpdateResult.SUCCESS;

					if (updateResult != update.Result)
					{
						return false;
					}

					body.Value = newDict;
					break;

				}
				case CLEAR:
					// This will never be ensured!  If we get a clear then we must fail.
					return false;
				case ENSURE:
				{
					TValue[] curValue = (TValue[]) new Object[] { null };
					boolean exists = body.Value.tryGetValue(update.Key, curValue);

					// A recorded failure means the key was absent, so presence now is a conflict;
					// a success needs the key still present with an equal value.
					if (exists && update.Result == DictionaryUpdateResult.FAILURE)
					{
						return false;
					}
					else if (update.Result == DictionaryUpdateResult.SUCCESS && (!exists || !Objects.equals(curValue[0], update.Value)))
					{
						return false;
					}
					break;
				}
				case ENSURE_ALL:
					// This will never be ensured!  We do not support enumeration contracts, so this should always result in a validation failure.
					return false;
			}
		}

		return true;
	}

	/**
	 * Nets the successful updates of the new head into added and removed maps, in update order. An
	 * ADD of a key that is in removed cancels that removal instead of being listed, and a REMOVE
	 * cancels a pending add in the same way. A CLEAR resets both maps and lists every prior key as
	 * removed. ENSURE entries are ignored. Example: remove k and then add k leave both maps empty.
	 */
	private TransactedDictionaryChangedEventArgs <TKey,TValue> getNotifyData()
	{
		Map <TKey,TValue> added = new LinkedHashMap <TKey,TValue>();
		Map <TKey,Object> removed = new LinkedHashMap <TKey,Object>();

		// Build up the add/removed from the permanent list of updates
		for (DictionaryUpdate <TKey,TValue> update : m_body.Updates)
		{
			if (update.Result != DictionaryUpdateResult.SUCCESS)
				continue;

			switch (update.Type)
			{
				case ADD:
					if (!MapHelper.remove(removed, update.Key))
					{
						MapHelper.add(added, update.Key, update.Value);
					}
					break;
				case REMOVE:
					if (!MapHelper.remove(added, update.Key))
					{
						MapHelper.add(removed, update.Key, null);
					}
					break;
				case CLEAR:
					added.clear();
					removed.clear();

					// m_body.Next is the body this commit replaced, so its keys are the ones that
					// were present before the clear.
					for (TKey k : m_body.Next.Value.getKeys())
						MapHelper.add(removed, k, null);
					break;
			}
		}

		TransactedDictionaryChangedEventArgs <TKey,TValue> value = null;

		// Returns null when the updates cancel out, so _notify raises nothing.
		if (added.size() != 0 || removed.size() != 0)
		{
			value = new TransactedDictionaryChangedEventArgs <TKey,TValue>(this.getContext(), added, removed);
		}

		return value;
	}

	@Override
	@Deprecated
	@Internal
	public Transaction _notify(Object args, Transaction transaction)
	{
		// Handlers receive the caller's chained transaction. Suppressing disposal before reading
		// it back means the returned transaction, whether passed in or created by a handler, is
		// not closed. If a handler throws, dispose closes only a transaction that a handler
		// created.
		EventHandler <TransactedDictionaryChangedEventArgs <TKey,TValue>> changed = this.Changed.get();

		if (changed != null && args != null)
		{
			TransactedDictionaryChangedEventArgs <TKey,TValue> changedArgs = (TransactedDictionaryChangedEventArgs <TKey,TValue>)args;

			try
			{
				changedArgs.setExistingChainedTransaction(transaction);
				changed.invoke(this, changedArgs);
				changedArgs.suppressDisposeOfChainedTransaction();
				transaction = changedArgs.getExistingChainedTransaction();
			}
			finally
			{
				DisposeHelper.dispose(changedArgs);
			}
		}

		return transaction;
	}

	/**
	 * A transaction that has written reads its own body; any other reads the committed version
	 * that matches its number.
	 */
	private final TransactedDictionaryBody <TKey,TValue> getBodyReadOnly(@Nonnull Transaction transaction)
	{
		this.checkTransaction(transaction);

		PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>> writers = m_writers.get();

		TransactedDictionaryBody <TKey,TValue>[] body = new TransactedDictionaryBody[] { null };
		if (writers.tryGetValue(transaction, body))
		{
			return body[0];  // We are mutating the body 
		}

		return this.getBodyByVersion(transaction.getNumber());
	}

	/**
	 * On a transaction's first write, copies the value it would read into a spare or new body
	 * whose Next is that version. The body is then registered in m_writers and handed to the
	 * transaction as this object's modification state.
	 */
	private final TransactedDictionaryBody <TKey,TValue> getBodyReadWrite(@Nonnull Transaction transaction)
	{
		this.checkTransaction(transaction);

		PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>> writers = m_writers.get();

		TransactedDictionaryBody <TKey,TValue>[] existing = new TransactedDictionaryBody[] { null };
		if (writers.tryGetValue(transaction, existing))
		{
			return existing[0];  // We are mutating the body 
		}

		TransactedDictionaryBody <TKey,TValue> bodyAtVersion = this.getBodyByVersion(transaction.getNumber());  // We are now mutating the body 

		// Get a spare instead of allocating a new one
		TransactedDictionaryBody <TKey,TValue> body = m_spare.getAndSet(null);

		if (body == null)
			body = new TransactedDictionaryBody <TKey,TValue>();

		body.Value = bodyAtVersion.Value;
		body.Next = bodyAtVersion;

		// Re-reads m_writers and retries the compare-and-set until the add lands on the current
		// map.
		writers = m_writers.get();
		PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>> newWriters = writers.add(transaction, body);

        while (!m_writers.compareAndSet(writers, newWriters))
        {
			writers = m_writers.get();
			newWriters = writers.add(transaction, body);
        }

		transaction.addModification(this, body);

		return body;
	}

	/**
	 * Walks from the newest head to the first body whose Version does not exceed version. Example:
	 * for a chain with versions 9, 4 and 0, transaction number 6 gets the body with 4. The loop
	 * needs such a body to exist; the initial body has Version 0.
	 */
	private final TransactedDictionaryBody <TKey,TValue> getBodyByVersion(long version)
	{
		TransactedDictionaryBody <TKey,TValue> cur = m_body;

		while (cur.Version > version)
		{
			cur = cur.Next;
		}

		return cur;
	}

	// volatile keeps references consistent between threads
	private volatile TransactedDictionaryBody <TKey,TValue> m_body = new TransactedDictionaryBody <TKey,TValue>();

	// Holds a single spare body for reuse
	private final AtomicReference <TransactedDictionaryBody <TKey,TValue>> m_spare = new AtomicReference <TransactedDictionaryBody <TKey,TValue>>();

	/**
	 * Maps each writing transaction to its private body; the map is only ever replaced by
	 * compare-and-set, never changed in place.
	 */
	private final AtomicReference <PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>>> m_writers = new AtomicReference <PersistentDictionary <Transaction, TransactedDictionaryBody <TKey,TValue>>>(PersistentDictionary.Empty);
}
