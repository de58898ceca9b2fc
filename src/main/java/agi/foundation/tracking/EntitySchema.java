package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Transaction;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A schema for defining properties of an entity that will be exported to a series of entities.
 * Each entity exported will use the set of properties in the schema for entities of its type.
 *
 * @param <TEntity> Type of the entity for which the properties can be saved.
 *
 */
public class EntitySchema<TEntity>
{
	/**
	 * Initializes a new instance of the {@link EntitySchema} class.
	 *
	 * @param entityIdentifierType The type of entity identifier.
	 */
	public EntitySchema(@Nonnull Class<?> entityIdentifierType)
	{
		if (entityIdentifierType == null)
			throw new ArgumentNullException("entityIdentifierType");
		ComponentLibrary.getTracking().validateLicense();

		m_entityIdentifierType = entityIdentifierType;
	}

	/**
	 * Adds a property to the schema.
	 *
	 * @param propertyType The property's type.
	 *
	 * @param name The unique name of the property.
	 *
	 * @param transactedPropertyGetter The delegate that can return a property's value.
	 *
	 * @param <T> Type of property to add.
	 */
	public final <T> void addProperty(TypeLiteral<T> propertyType, @Nonnull String name, @Nonnull final EntityTransactedPropertyGetter<TEntity, T> transactedPropertyGetter)
	{
		if (name == null)
			throw new ArgumentNullException("name");
		if (transactedPropertyGetter == null)
			throw new ArgumentNullException("transactedPropertyGetter");

		// Names must be non-empty and unique within the schema; a duplicate throws instead of
		// replacing the existing property.
		if (name.length() == 0)
			throw new ArgumentException(Localization.getSchemaPropertyNameCannotBeBlank(), "name");

		if (ListHelper.find(m_properties, new Predicate<EntitySchemaProperty<TEntity>>()
		{
			public boolean invoke(EntitySchemaProperty<TEntity> match)
			{
				return ObjectHelper.equals(match.getName(), name);
			}
		}) != null)
			throw new ArgumentException(Localization.getPropertyExistsInSchema(), "name");

		// Both delegates look up the transacted property on each call, so they always read and
		// write the entity's current property object.
		EntityPropertyGetter<TEntity> getter = new EntityPropertyGetter<TEntity>()
		{
			@Override
			public Object invoke(Transaction transaction, TEntity entity)
			{
				return transactedPropertyGetter.invoke(entity).getValue(transaction);
			}
		};

		EntityPropertySetter<TEntity> setter = new EntityPropertySetter<TEntity>()
		{
			@Override
			public void invoke(Transaction transaction, TEntity entity, Object value)
			{
				transactedPropertyGetter.invoke(entity).setValue(transaction, (T) value);
			}
		};

		// Properties are kept in the order they were added.
		m_properties.add(new EntitySchemaProperty<>(name, propertyType.asClass(), getter, setter));
	}

	/**
	 * Gets the type of entity identifiers for which this schema applies.
	 *
	 * @return The type of entity identifier.
	 */
	public final @Nonnull Class<?> getEntityIdentifierType()
	{
		return m_entityIdentifierType;
	}

	/**
	 * Gets the list of properties defined in this schema.
	 *
	 * @return List of properties.
	 */
	public final @Nonnull List<EntitySchemaProperty<TEntity>> getProperties()
	{
		// Callers get a read-only view; new properties can only be added through addProperty.
		return Collections.unmodifiableList(m_properties);
	}

	/**
	 * Gets the number of properties defined in this schema.
	 *
	 * @return The number of properties.
	 */
	public final int getPropertyCount()
	{
		return m_properties.size();
	}

	private @Nonnull Class<?> m_entityIdentifierType;
	private @Nonnull ArrayList<EntitySchemaProperty<TEntity>> m_properties = new ArrayList<>();
}
