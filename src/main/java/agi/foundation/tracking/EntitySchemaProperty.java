package agi.foundation.tracking;

/**
 * Represents the definition of properties that are exported for entities of a particular type.
 *
 * @param <TEntity> Type of entity identifier for which this property can be saved.
 *
 */
public class EntitySchemaProperty<TEntity> extends ArchivedProperty
{
	/**
	 * Initializes a new instance of the {@link EntitySchemaProperty} class.
	 *
	 * @param name The name of the property.
	 *
	 * @param type The {@code Class} of the property.
	 *
	 * @param getter The delegate that can return a property's value.
	 *
	 * @param setter The delegate that can modify a property's value.
	 */
	public EntitySchemaProperty(String name, Class<?> type, EntityPropertyGetter<TEntity> getter, EntityPropertySetter<TEntity> setter)
	{
		// Getter and setter are stored as given; null delegates are not rejected here.
		super(name, type);
		m_getter = getter;
		m_setter = setter;
	}

	/** The delegate that can return a property's value. */
	public final EntityPropertyGetter<TEntity> getGetter()
	{
		return m_getter;
	}

	/** The delegate that can modify a property's value. */
	public final EntityPropertySetter<TEntity> getSetter()
	{
		return m_setter;
	}

	private EntityPropertyGetter<TEntity> m_getter;
	private EntityPropertySetter<TEntity> m_setter;
}
