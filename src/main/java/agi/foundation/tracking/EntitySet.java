package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.infrastructure.threading.TransactedDictionary;
import agi.foundation.infrastructure.threading.TransactedDictionaryChangedEventArgs;

import javax.annotation.Nonnull;

/**
 * Represents a set of uniquely identifiable entities that will be evaluated.
 *
 * @param <TEntity> Type of the entity to track.
 *
 */
public class EntitySet<TEntity extends IEntityIdentifier>
{
	/**
	 * Initializes a new instance of the {@link EntitySet} class.
	 *
	 * @param context The transaction context for this data structure.
	 */
	public EntitySet(@Nonnull TransactionContext context)
	{
		this(context, null);
	}

	/**
	 * Initializes a new instance of the {@link EntitySet} class.
	 *
	 * @param context The transaction context for this data structure.
	 *
	 * @param owner The associated object.
	 */
	public EntitySet(@Nonnull TransactionContext context, Object owner)
	{
		if (context == null)
			throw new ArgumentNullException("context");
		ComponentLibrary.getTracking().validateLicense();

		m_entities = new TransactedDictionary<Object, TEntity>(context, owner);
	}

	/** Event  that is triggered whenever the entity set has been changed. */
	public final void addChanged(EventHandler<EntitySetChangedEventArgs<TEntity>> handler)
	{
		// Only the first handler subscribes to the dictionary, so it is hooked once however many
		// handlers are added.
		boolean firstHandler = m_changed == null;
		m_changed = EventHandler.combine(m_changed, handler);
		if (firstHandler)
		{
			m_entities.addChanged(new EventHandler<TransactedDictionaryChangedEventArgs<Object, TEntity>>(this, "onChanged", new Class<?>[] { Object.class, TransactedDictionaryChangedEventArgs.class })
			{
				public void invoke(Object sender, TransactedDictionaryChangedEventArgs<Object, TEntity> e)
				{
					onChanged(sender, e);
				}
			});
		}
	}

	/** Event  that is triggered whenever the entity set has been changed. */
	public final void removeChanged(EventHandler<EntitySetChangedEventArgs<TEntity>> handler)
	{
		boolean wasRegistered = m_changed != null;
		m_changed = EventHandler.remove(m_changed, handler);
		// The dictionary subscription is dropped only when the last handler goes, matching the
		// single subscription made in addChanged.
		if (wasRegistered && m_changed == null)
		{
			m_entities.removeChanged(new EventHandler<TransactedDictionaryChangedEventArgs<Object, TEntity>>(this, "onChanged", new Class<?>[] { Object.class, TransactedDictionaryChangedEventArgs.class })
			{
				public void invoke(Object sender, TransactedDictionaryChangedEventArgs<Object, TEntity> e)
				{
					onChanged(sender, e);
				}
			});
		}
	}

	/**
	 * Gets an entity with the specified identifier from the set.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @param identifier The entity's identifier.
	 *
	 * @return The entity with the specified identifier; otherwise, <b>null</b> if there is no entity for <i>identifier</i> in the set.
	 */
	public final TEntity getEntityById(@Nonnull Transaction transaction, Object identifier)
	{
		// Single-element array receives the looked-up value.
		@SuppressWarnings("unchecked")
		TEntity[] entity = (TEntity[])new IEntityIdentifier[] { null };
		m_entities.tryGetValue(transaction, identifier, entity);
		return entity[0];
	}

	/**
	 * Gets the number of entities for the current transaction.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @return The number of entities.
	 */
	public final int getCount(@Nonnull Transaction transaction)
	{
		return m_entities.getCount(transaction);
	}

	/**
	 * Gets the entities for the current transaction.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @return The entities.
	 */
	public final Iterable<TEntity> getEntities(@Nonnull Transaction transaction)
	{
		return m_entities.getValues(transaction);
	}

	/**
	 * Adds an entity to this collection.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @param entity The entity to add.
	 */
	public final void add(@Nonnull Transaction transaction, @Nonnull TEntity entity)
	{
		if (entity == null)
			throw new ArgumentNullException("entity");
		// Entities are keyed by their own identifier, so adding another entity with the same
		// identifier goes through the dictionary's add rules.
		m_entities.add(transaction, entity.getEntityIdentifier(), entity);
	}

	/**
	 * Removes an entity from this collection.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @param identifier The identifier for the entity to remove.
	 */
	public final void remove(@Nonnull Transaction transaction, Object identifier)
	{
		m_entities.remove(transaction, identifier);
	}

	/**
	 * Removes an entity from this collection.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @param entity The entity to remove.
	 */
	public final void remove(@Nonnull Transaction transaction, @Nonnull TEntity entity)
	{
		if (entity == null)
			throw new ArgumentNullException("entity");
		m_entities.remove(transaction, entity.getEntityIdentifier());
	}

	/**
	 * Removes all entities from this collection.
	 *
	 * @param transaction The transaction to use.
	 */
	public final void clear(@Nonnull Transaction transaction)
	{
		m_entities.clear(transaction);
	}

	/**
	 * Ensures that an entity with specified identifier continues to exist at the end of the current transaction.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @param identifier Identifier of the entity to ensure.
	 */
	public final void ensure(@Nonnull Transaction transaction, Object identifier)
	{
		m_entities.ensureValue(transaction, identifier);
	}

	/**
	 * Ensures that all entities continue to exist at the end of current transaction and that no entity is
	 * created or removed.
	 *
	 * @param transaction The transaction to use.
	 */
	public final void ensureAll(@Nonnull Transaction transaction)
	{
		m_entities.ensureAll(transaction);
	}

	/** The transaction context for this data structure. */
	public final TransactionContext getContext()
	{
		return m_entities.getContext();
	}

	/** Object associated with this entity set. */
	public final Object getOwner()
	{
		return m_entities.getOwner();
	}

	private final void onChanged(Object sender, TransactedDictionaryChangedEventArgs<Object, TEntity> e)
	{
		// Handlers are read into a local once so a concurrent remove cannot null them between the
		// check and the call.
		EventHandler<EntitySetChangedEventArgs<TEntity>> handlers = m_changed;
		if (handlers != null)
			handlers.invoke(this, new EntitySetChangedEventArgs<>(e.getAdded() == null ? null : e.getAdded().values(), e.getRemoved() == null ? null : e.getRemoved().keySet()));
	}

	private TransactedDictionary<Object, TEntity> m_entities;
	private EventHandler<EntitySetChangedEventArgs<TEntity>> m_changed;
}
