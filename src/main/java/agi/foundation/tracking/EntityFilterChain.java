package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.Transaction;
import agi.foundation.compatibility.Action1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Chains together tracking filters that process a set of input entities. The judgements made by
 * the first filter in the chain are passed on to the second filter in the chain, and so on.
 * When the end of the chain has been reached, any entities that were not selected by any of the
 * filters in the chain will be in the {@link #getHomelessEntities()}
 * set.
 *
 * @param <TEntity> Type of the entity to track.
 *
 */
public class EntityFilterChain<TEntity extends IEntityIdentifier> extends DefinitionalObject
{
	/**
	 * Initializes a new instance of the {@link EntityFilterChain} class.
	 *
	 * @param inputEntities The set of entities to process.
	 *
	 * @param strategy The matching strategy to use.
	 */
	@SuppressWarnings("unchecked")
	public EntityFilterChain(@Nonnull EntitySet<TEntity> inputEntities, @Nonnull MatchingStrategy strategy)
	{
		if (inputEntities == null)
			throw new ArgumentNullException("inputEntities");
		ComponentLibrary.getTracking().validateLicense();

		setMatchingStrategy(strategy);

		// The homeless set shares the input set's transaction context, so both are updated in the
		// same transactions.
		m_homelessEntitySet = new EntitySet<>(inputEntities.getContext());
		m_next.InputEntities = inputEntities;
		m_next.Filters = new EntityFilterCollection<TEntity>();

		// Applies the initial settings at once so m_current is never null when
		// redistributeEntities is first called.
		applyChanges();
	}

	/**
	 * Initializes a new instance of the {@link EntityFilterChain} class from the specified instance.
	 *
	 * @param source The filter chain to copy.
	 *
	 * @param context The copy context.
	 */
	protected EntityFilterChain(@Nonnull EntityFilterChain<TEntity> source, @Nonnull CopyContext context)
	{
		super(source, context);

		// The applied state is carried over as the context maps it, so a copy redistributes with
		// the same settings the source last applied.
		m_current = context.updateReference(source.m_current);

		m_next.InputEntities = context.updateReference(source.m_next.InputEntities);
		m_next.MatchStrategy = source.m_next.MatchStrategy;

		m_next.Filters = context.updateReference(source.m_next.Filters);
		// When the copy context keeps the same filter collection instead of mapping it, a fresh
		// collection is built so the copy and the source never share one mutable filter list.
		if (ObjectHelper.referenceEquals(m_next.Filters, source.m_next.Filters))
		{
			m_next.Filters = new EntityFilterCollection<TEntity>(source.m_next.Filters);
		}

		m_homelessEntitySet = context.updateReference(source.m_homelessEntitySet);
		// The homeless set is owned per chain; if the context did not map it to a copy, a new
		// empty set is made on the same transaction context with this chain as owner.
		if (ObjectHelper.referenceEquals(m_homelessEntitySet, source.m_homelessEntitySet))
		{
			m_homelessEntitySet = new EntitySet<TEntity>(source.m_homelessEntitySet.getContext(), this);
		}
	}

	/**
	 * Creates a new {@link Object} that is a copy of this instance.
	 *
	 * @param context The object used to track copies.
	 *
	 * @return A new instance of EntityFilterChain that is a copy of this instance.
	 */
	@Override
	public Object clone(CopyContext context)
	{
		return new EntityFilterChain<>(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(DefinitionalObject other)
	{
		// Definitions match only when applied state, pending state and the homeless set all match,
		// and a subclass agrees through the typed overload.
		EntityFilterChain<TEntity> o = other instanceof EntityFilterChain<?> ? (EntityFilterChain<TEntity>)other : null;
		return o != null &&
			areSameDefinition(m_current, o.m_current) &&
			areSameDefinition(m_homelessEntitySet, o.m_homelessEntitySet) &&
			areSameDefinition(m_next, o.m_next) &&
			checkForSameDefinition(o);
	}

	/**
	 * Derived classes must implement this method to determine if they are of the same definition as another instance.
	 * The base class {@link EntityFilterChain} will have performed its check before this method is invoked.
	 *
	 * @param other The other object to compare.
	 *
	 * @return <b>true</b> if other is the same definition as this object; otherwise, <b>false</b>.
	 */
	protected boolean checkForSameDefinition(EntityFilterChain<TEntity> other)
	{
		// Requiring the exact class keeps a subclass from comparing equal to a plain chain unless
		// it overrides this check.
		return other != null && other.getClass() == EntityFilterChain.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		return HashCode.combine(1841096388, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_current), getDefinitionHashCode(m_homelessEntitySet), getDefinitionHashCode(m_next));
	}

	/**
	 * Gets the set of entities to process.
	 *
	 * @return The input entities.
	 */
	public final EntitySet<TEntity> getInputEntities()
	{
		return m_next.InputEntities;
	}

	/**
	 * Sets the set of entities to process.
	 *
	 * @param value The input entities.
	 */
	public final void setInputEntities(EntitySet<TEntity> value)
	{
		throwIfFrozen();
		m_next.InputEntities = value;
	}

	/**
	 * Gets the matching strategy.
	 *
	 * @return The matching strategy.
	 */
	public final @Nonnull MatchingStrategy getMatchingStrategy()
	{
		return m_next.MatchStrategy;
	}

	/**
	 * Sets the matching strategy.
	 *
	 * @param value The matching strategy.
	 */
	public final void setMatchingStrategy(@Nonnull MatchingStrategy value)
	{
		throwIfFrozen();
		m_next.MatchStrategy = value;
	}

	/**
	 * Gets the filters to apply.
	 *
	 * @return The filters.
	 */
	public final EntityFilterCollection<TEntity> getFilters()
	{
		return m_next.Filters;
	}

	/**
	 * Gets the entities not selected by any of the filters in the chain.
	 *
	 * @return The homeless entities.
	 */
	public final EntitySet<TEntity> getHomelessEntities()
	{
		return m_homelessEntitySet;
	}

	/**
	 * Applies any changes made to {@link #getInputEntities()}, {@link #getMatchingStrategy()}
	 * and {@link #getFilters()}. This method allows the class user to make multiple changes before applying them all
	 * at once.
	 */
	public final void applyChanges()
	{
		Data<TEntity> applied = new Data<>();
		applied.MatchStrategy = m_next.MatchStrategy;
		applied.InputEntities = m_next.InputEntities;
		// Filters are copied into a new collection so later edits to the pending list cannot alter
		// the applied definition between calls.
		applied.Filters = new EntityFilterCollection<>(m_next.Filters);
		m_current = applied;
	}

	/**
	 * Causes the chain to be reapplied to the input entities.
	 *
	 * @param transaction The transaction to use.
	 */
	public final void redistributeEntities(@Nonnull Transaction transaction)
	{
		// Only the applied definition is used; changes made through the setters or to getFilters()
		// have no effect here until applyChanges is called.
		Data<TEntity> ruleDefinition = m_current;

		// Let every filter know we're about to start filtering entities.
		EntityFilterCollection<TEntity> filters = ruleDefinition.Filters;
		// Every filter is told matching begins before any entity is offered, and told it ends only
		// after the last one, even filters that end up matching nothing.
		for (EntityFilter<TEntity> filter : filters)
		{
			filter.beginEntityMatching(transaction);
		}

		// The homeless set is rebuilt from scratch on every pass, so entities selected on an
		// earlier pass do not linger in it.
		m_homelessEntitySet.clear(transaction);

		// Give every entity a chance to be selected by the filters.
		for (TEntity entity : ruleDefinition.InputEntities.getEntities(transaction))
		{
			// Give this entity a chance to be selected by every filter until
			// it is selected or runs out of filters.
			boolean homeless = true;
			// Under MULTIPLE every filter sees every entity; otherwise the loop stops at the first
			// filter that selects it, so later filters never see an already-selected entity.
			for (int i = 0; i < filters.size() && (homeless || ruleDefinition.MatchStrategy == MatchingStrategy.MULTIPLE); ++i)
			{
				// The "&& homeless" keeps the flag false once any filter has matched, so a later
				// non-match under MULTIPLE cannot make the entity homeless again.
				homeless = !filters.get(i).match(transaction, entity) && homeless;
			}

			// If none of the filters selected the entity, add it to the
			// chain's "homeless" entity collection.
			if (homeless)
				m_homelessEntitySet.add(transaction, entity);
		}

		// Let every filter know we're done.
		for (EntityFilter<TEntity> filter : filters)
		{
			filter.endEntityMatching(transaction);
		}
	}

	/**
	 * Causes the chain to be reapplied to the input entities.
	 */
	public final void redistributeEntities()
	{
		// Runs the filtering inside a transaction of the homeless set's context, so all changes of
		// one pass commit together.
		m_homelessEntitySet.getContext().doTransactionally(new Action1<Transaction>()
		{
			@Override
			public void invoke(Transaction transaction)
			{
				redistributeEntities(transaction);
			}
		});
	}

	/**
	 * Groups the settings that are edited as pending state and then applied together.
	 */
	private static class Data<TEntity extends IEntityIdentifier>
	{
		/**
		 * Defaults the strategy so an unset pending definition still has a non-null value.
		 */
		public @Nonnull MatchingStrategy MatchStrategy = MatchingStrategy.getDefault();
		public EntityFilterCollection<TEntity> Filters;
		public EntitySet<TEntity> InputEntities;
	}

	private Data<TEntity> m_current;
	/**
	 * Holds pending edits; m_current holds what redistributeEntities actually uses.
	 */
	private Data<TEntity> m_next = new Data<>();

	private EntitySet<TEntity> m_homelessEntitySet;
}
