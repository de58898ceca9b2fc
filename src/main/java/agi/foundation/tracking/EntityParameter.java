package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.ParameterEvaluator;

import javax.annotation.Nonnull;

/**
 * Represents a parameter that returns an {@link IEntityIdentifier}. This parameter can be
 * set by evaluating all entities in a {@link EntitySet}.
 *
 * @param <TEntity> Type of the entity to track.
 *
 */
public final class EntityParameter<TEntity> extends DefinitionalObject implements IEvaluatorParameter<TEntity>
{
	/**
	 * Initializes a new instance of the {@link EntityParameter} class.
	 */
	public EntityParameter()
	{
		ComponentLibrary.getTracking().validateLicense();
	}

	/**
	 * Initializes a new instance of the {@link EntityParameter} class from a specified instance.
	 *
	 * @param source The parameter to copy.
	 *
	 * @param context The copy context.
	 */
	private EntityParameter(@Nonnull EntityParameter<TEntity> source, @Nonnull CopyContext context)
	{
		super(source, context);

		// The default value is mapped through the copy context, so it is the copy of the source's
		// default when the context made one.
		this.m_defaultValue = context.updateReference(source.m_defaultValue);
	}

	/**
	 * Creates a new {@link Object} that is a copy of this instance.
	 *
	 * @param context The object used to track copies.
	 *
	 * @return A new instance of Parameter that is a copy of this instance.
	 */
	@Override
	public Object clone(CopyContext context)
	{
		return new EntityParameter<>(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(DefinitionalObject other)
	{
		// Two distinct parameters are never treated as the same definition, even with equal
		// default values.
		return false;
	}

	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		return HashCode.combine(281404383, super.computeCurrentDefinitionHashCode());
	}

	/**
	 * Gets the default value to use if no input entities exist.
	 *
	 * @return The default value.
	 */
	public final TEntity getDefaultValue()
	{
		return m_defaultValue;
	}

	/**
	 * Sets the default value to use if no input entities exist.
	 *
	 * @param value The default value.
	 */
	public final void setDefaultValue(TEntity value)
	{
		throwIfFrozen();
		m_defaultValue = value;
	}

	@Override
	public final ParameterEvaluator<TEntity> getEvaluator(EvaluatorGroup group)
	{
		if (group == null)
			throw new ArgumentNullException("group");
		// The group builds the evaluator through the named static method, letting it reuse one
		// evaluator per parameter within the group.
		return group.createEvaluator(new EvaluatorGroup.Callback1<ParameterEvaluator<TEntity>, EntityParameter<TEntity>>(EntityParameter.class, "createEvaluator", new Class<?>[] { EvaluatorGroup.class, EntityParameter.class })
		{
			@Override
			public ParameterEvaluator<TEntity> invoke(EvaluatorGroup group, EntityParameter<TEntity> parameter)
			{
				return EntityParameter.createEvaluator(group, parameter);
			}
		}, this);
	}

	private static @Nonnull <TEntity> ParameterEvaluator<TEntity> createEvaluator(@Nonnull EvaluatorGroup group, @Nonnull EntityParameter<TEntity> parameter)
	{
		// With no default the evaluator is made without an initial value, so it has none until one
		// is set.
		if (parameter.getDefaultValue() == null)
			return new ParameterEvaluator<>(group);

		return new ParameterEvaluator<>(group, parameter.getDefaultValue());
	}

	private TEntity m_defaultValue;
}
