package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Represents a collection of entity filters.
 *
 * @param <TEntity> Type of the entity to track.
 *
 */
public class EntityFilterCollection<TEntity extends IEntityIdentifier> extends DefinitionalObjectCollection<EntityFilter<TEntity>>
{
	/**
	 * Initializes a new instance of the {@link EntityFilterCollection} class.
	 *
	 * @param items A collection of items to add to the collection initially.
	 */
	public EntityFilterCollection(@Nonnull Iterable<? extends EntityFilter<TEntity>> items)
	{
		// The given items are gathered into a new list before the base collection takes them, so
		// later changes to the passed iterable are not seen.
		super(ListHelper.<EntityFilter<TEntity>>create(items));
		ComponentLibrary.getTracking().validateLicense();
	}

	/**
	 * Initializes a new instance of the {@link EntityFilterCollection} class.
	 */
	public EntityFilterCollection()
	{
		ComponentLibrary.getTracking().validateLicense();
	}

	/**
	 * Initializes a new instance of the {@link EntityFilterCollection} class from the specified instance.
	 *
	 * @param source The collection of filters to copy.
	 *
	 * @param context The copy context.
	 */
	protected EntityFilterCollection(@Nonnull EntityFilterCollection<TEntity> source, @Nonnull CopyContext context)
	{
		super(source, context);
	}

	/**
	 * Creates a new {@link Object} that is a copy of this instance.
	 *
	 * @param context The object used to track copies.
	 *
	 * @return A new instance of EntityFilterCollection that is a copy of this instance.
	 */
	@Override
	public Object clone(CopyContext context)
	{
		return new EntityFilterCollection<>(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(DefinitionalObjectCollection<EntityFilter<TEntity>> other)
	{
		EntityFilterCollection<TEntity> o = other instanceof EntityFilterCollection<?> ? (EntityFilterCollection<TEntity>)other : null;
		// Anything that is not an EntityFilterCollection is never the same definition; the typed
		// overload decides the rest.
		return o != null && checkForSameDefinition(o);
	}

	/**
	 * Derived classes must implement this method to determine if they are of the same definition as another instance.
	 * The base class {@link DefinitionalObjectCollection} will have performed its check before this method is invoked.
	 *
	 * @param other The other object to compare.
	 *
	 * @return <b>true</b> if other is the same definition as this object; otherwise, <b>false</b>.
	 */
	protected boolean checkForSameDefinition(EntityFilterCollection<TEntity> other)
	{
		// Only an exact EntityFilterCollection matches, so subclasses must override this to
		// compare equal.
		return other != null && other.getClass() == EntityFilterCollection.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		// Mixes a fixed per-class value with the base hash so collections of different classes
		// with the same items tend to hash differently.
		return HashCode.combine(416194827, super.computeCurrentDefinitionHashCode());
	}
}
