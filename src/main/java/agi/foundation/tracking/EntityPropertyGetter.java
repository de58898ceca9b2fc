package agi.foundation.tracking;

import agi.foundation.Transaction;
import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * This delegate is a property getter for a tracking entity.
 *
 * @param <TEntity> Type of the entity to track.
 */
public abstract class EntityPropertyGetter<TEntity> extends Delegate
{
	/**
	 * Constructs an {@code EntityPropertyGetter} instance wrapping a method.
	 *
	 * @param target The object the method is called upon. Null for static methods.
	 *
	 * @param methodName The name of the method to call from this instance.
	 *
	 * @param parameterTypes The parameter types of the method to call.
	 */
	public EntityPropertyGetter(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		super(target, methodName, parameterTypes);
	}

	/**
	 * Constructs an {@code EntityPropertyGetter} instance wrapping a method.
	 *
	 * @param targetType The class the method is called upon. Null for instance methods.
	 *
	 * @param methodName The name of the method to call from this instance.
	 *
	 * @param parameterTypes The parameter types of the method to call.
	 */
	public EntityPropertyGetter(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		super(targetType, methodName, parameterTypes);
	}

	/**
	 * Constructs an {@code EntityPropertyGetter} instance not targeting a method.
	 */
	public EntityPropertyGetter()
	{
	}

	/**
	 * Gets the value of a property of the specified entity.
	 *
	 * @param transaction The transaction to use.
	 *
	 * @param entity The entity to get the property of.
	 *
	 * @return The value of the property.
	 */
	public abstract Object invoke(@Nonnull Transaction transaction, @Nonnull TEntity entity);

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (!(o instanceof EntityPropertyGetter<?>))
			return false;
		// Equality beyond identity is left to the base delegate, but only another property getter
		// can ever be equal.
		return super.equals(o);
	}

	/**
	 * Functional interface for implementing a property getter using a lambda or method reference expression.
	 * @param <TEntity> Type of the entity to track.
	 */
	@FunctionalInterface
	public static interface Function<TEntity>
	{
		Object invoke(@Nonnull Transaction transaction, @Nonnull TEntity entity);
	}

	/**
	 * Constructs an {@code EntityPropertyGetter} instance wrapping a function interface.
	 *
	 * @param function The content of the method, via a functional interface.
	 *
	 * @param <TEntity> Type of the entity to track.
	 *
	 * @return The {@code EntityPropertyGetter} constructed around the function.
	 */
	@Nonnull
	public static <TEntity> EntityPropertyGetter<TEntity> of(@Nonnull Function<TEntity> function)
	{
		// The wrapped function is not tied to a method, so equality comes only from the base
		// delegate defaults.
		return new FunctionImpl<TEntity>(function);
	}

	/**
	 * Constructs an {@code EntityPropertyGetter} instance wrapping a function interface.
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
	 * @return The {@code EntityPropertyGetter} constructed around the function.
	 */
	@Nonnull
	public static <TEntity> EntityPropertyGetter<TEntity> of(@Nonnull Function<TEntity> function, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		// Records the target and method so two getters over the same method can compare equal,
		// while calls go to the function.
		return new FunctionImpl<TEntity>(function, target, methodName, parameterTypes);
	}

	/**
	 * Constructs an {@code EntityPropertyGetter} instance wrapping a function interface.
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
	 * @return The {@code EntityPropertyGetter} constructed around the function.
	 */
	@Nonnull
	public static <TEntity> EntityPropertyGetter<TEntity> of(@Nonnull Function<TEntity> function, @Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes)
	{
		// Records the class and method so getters over the same static method can compare equal,
		// while calls go to the function.
		return new FunctionImpl<TEntity>(function, targetType, methodName, parameterTypes);
	}

	/** Implementation used by the static of facade methods. */
	private static final class FunctionImpl<TEntity> extends EntityPropertyGetter<TEntity>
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
		public Object invoke(@Nonnull Transaction transaction, @Nonnull TEntity entity)
		{
			// Calls are forwarded straight to the function; the method recorded in the base is
			// used only for identity.
			return f.invoke(transaction, entity);
		}
	}
}
