package agi.foundation.tracking;

import agi.foundation.Transaction;
import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * This delegate is a property setter for a tracking entity.
 *
 * @param <TEntity> Type of the entity to track.
 */
public abstract class EntityPropertySetter<TEntity> extends Delegate
{
	/**
	 * Constructs an {@code EntityPropertySetter} instance wrapping a method.
	 *
	 * @param target The object the method is called upon. Null for static methods.
	 *
	 * @param methodName The name of the method to call from this instance.
	 *
	 * @param parameterTypes The parameter types of the method to call.
	 */
	public EntityPropertySetter(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		super(target, methodName, parameterTypes);
	}

	/**
	 * Constructs an {@code EntityPropertySetter} instance wrapping a method.
	 *
	 * @param targetType The class the method is called upon. Null for instance methods.
	 *
	 * @param methodName The name of the method to call from this instance.
	 *
	 * @param parameterTypes The parameter types of the method to call.
	 */
	public EntityPropertySetter(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		super(targetType, methodName, parameterTypes);
	}

	/**
	 * Constructs an {@code EntityPropertySetter} instance not targeting a method.
	 */
	public EntityPropertySetter()
	{
	}

	/**
	 * Sets the value of a property of the specified entity.
	 *
	 * @param transaction The transaction to use.
	 * @param entity The entity to set property for.
	 * @param value The value of the property.
	 */
	public abstract void invoke(Transaction transaction, TEntity entity, Object value);

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (!(o instanceof EntityPropertySetter<?>))
			return false;
		// Equality beyond identity is left to the base delegate, but only another property setter
		// can ever be equal.
		return super.equals(o);
	}

	/**
	 * Functional interface for implementing a property setter using a lambda or method reference expression.
	 * @param <TEntity> Type of the entity to track.
	 */
	@FunctionalInterface
	public static interface Function<TEntity>
	{
		void invoke(Transaction transaction, TEntity entity, Object value);
	}

	/**
	 * Constructs an {@code EntityPropertySetter} instance wrapping a function interface.
	 *
	 * @param function The content of the method, via a functional interface.
	 *
	 * @param <TEntity> Type of the entity to track.
	 *
	 * @return The {@code EntityPropertySetter} constructed around the function.
	 */
	@Nonnull
	public static <TEntity> EntityPropertySetter<TEntity> of(@Nonnull Function<TEntity> function)
	{
		// The wrapped function is not tied to a method, so equality comes only from the base
		// delegate defaults.
		return new FunctionImpl<TEntity>(function);
	}

	/**
	 * Constructs an {@code EntityPropertySetter} instance wrapping a function interface.
	 *
	 * @param function The content of the method, via a functional interface.
	 *
	 * @param target The object the method is called upon. Null for static methods.
	 *
	 * @param methodName The name of the method to call from this instance.
	 *
	 * @param parameterTypes The parameter types of the method to call.
	 *
	 * @param <TEntity> Type of the entity to track.
	 *
	 * @return The {@code EntityPropertySetter} constructed around the function.
	 */
	@Nonnull
	public static <TEntity> EntityPropertySetter<TEntity> of(@Nonnull Function<TEntity> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		// Records the target and method so two setters over the same method can compare equal,
		// while calls go to the function.
		return new FunctionImpl<TEntity>(function, target, methodName, parameterTypes);
	}

	/**
	 * Constructs an {@code EntityPropertySetter} instance wrapping a function interface.
	 *
	 * @param function The content of the method, via a functional interface.
	 *
	 * @param targetType The class the method is called upon. Null for instance methods.
	 *
	 * @param methodName The name of the method to call from this instance.
	 *
	 * @param parameterTypes The parameter types of the method to call.
	 *
	 * @param <TEntity> Type of the entity to track.
	 *
	 * @return The {@code EntityPropertySetter} constructed around the function.
	 */
	@Nonnull
	public static <TEntity> EntityPropertySetter<TEntity> of(@Nonnull Function<TEntity> function, @Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		// Records the class and method so setters over the same static method can compare equal,
		// while calls go to the function.
		return new FunctionImpl<TEntity>(function, targetType, methodName, parameterTypes);
	}

	/** Implementation used by the static of facade methods. */
	private static final class FunctionImpl<TEntity> extends EntityPropertySetter<TEntity>
	{
		@Nonnull
		private final Function<TEntity> f;

		/**
		 * Constructor.
		 * @param f  The content of the method, via a functional interface.
		 */
		public FunctionImpl(@Nonnull Function<TEntity> f)
		{
			this.f = f;
		}

		/**
		 * Constructor.
		 * @param f  The content of the method, via a functional interface.
		 *
		 * @param target The object the method is called upon. Null for static methods.
		 *
		 * @param methodName The name of the method to call from this instance.
		 *
		 * @param parameterTypes The parameter types of the method to call.
		 */
		public FunctionImpl(@Nonnull Function<TEntity> f, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
		{
			super(target, methodName, parameterTypes);
			this.f = f;
		}

		/**
		 * Constructor.
		 * @param f  The content of the method, via a functional interface.
		 *
		 * @param targetType The class the method is called upon. Null for instance methods.
		 *
		 * @param methodName The name of the method to call from this instance.
		 *
		 * @param parameterTypes The parameter types of the method to call.
		 */
		public FunctionImpl(@Nonnull Function<TEntity> f, @Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
		{
			super(targetType, methodName, parameterTypes);
			this.f = f;
		}

		@Override
		public void invoke(Transaction transaction, TEntity entity, Object value)
		{
			// Calls are forwarded straight to the function; the method recorded in the base is
			// used only for identity.
			f.invoke(transaction, entity, value);
		}
	}
}
