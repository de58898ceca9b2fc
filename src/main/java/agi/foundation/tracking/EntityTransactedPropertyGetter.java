package agi.foundation.tracking;

import agi.foundation.compatibility.Delegate;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 A method used to retrieve an entity field value. 
 
 @param <TEntity> The type of the entity to get a property from.
 @param <T> The type of the property to get.
*/
public abstract class EntityTransactedPropertyGetter<TEntity, T> extends Delegate 
{
	/** 
	 Initializes a new instance of the {@link Delegate} class.
	*/
	public EntityTransactedPropertyGetter()
	{
	}

	/** 
	 Initializes a new instance of the {@link Delegate} class.
	 
	 @param target The object on which to invoke the specified method.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	*/
	public EntityTransactedPropertyGetter(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
	{
		// Binds this delegate to a named method on a specific target; the parameter types select
		// among overloads of that name.
		super(target, methodName, parameters);
	}
	
	/** 
	 Initializes a new instance of the {@link Delegate} class.
	 
	 @param methodType The reflected type of the instance method to invoke.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	*/
	public EntityTransactedPropertyGetter(@Nonnull Class<?>  methodType, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
	{
		// Binds this delegate to an instance method found by reflection on the given type rather
		// than on a target object.
		super(methodType, methodName, parameters);
	}
	

	/** 
	 Method used to retrieve an entity field value.
	 
	 @param entity The entity.
	 @return The transacted property field.
	*/
	public abstract TransactedProperty<T> invoke(@Nonnull TEntity entity);

	/**
	 * Equality requires the other object to be a getter of this delegate type; a different
	 * delegate type bound to the same method is never equal.
	 */
	@Override
	public boolean equals(Object other) 
	{
		if (other == this) 
		{
			return true;
		} 
		else if (!(other instanceof EntityTransactedPropertyGetter)) 
		{
			return false;
		}
		else 
		{
			// Generic arguments are erased, so getters with different entity or property types can
			// still compare equal here.
			return super.equals(other);
		}
	}

	/** 
	 Adapts a function implementation to this delegate type.
	*/
	private static final class FunctionImpl<TEntity, T> extends EntityTransactedPropertyGetter<TEntity, T>
	{
		@Nonnull
		private final Function<TEntity, T> f;
		
		public FunctionImpl(@Nonnull Function<TEntity, T> f) 
		{
			super();
			this.f = f;
		}
		
		/**
		 * Keeps the lambda for invocation while recording the target and method name for delegate
		 * equality.
		 */
		public FunctionImpl(@Nonnull Function<TEntity, T> f, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
		{
			super(target, methodName, parameters);
			this.f = f;
		}
		
		
		public FunctionImpl(@Nonnull Function<TEntity, T> f, @Nonnull Class<?>  methodType, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
		{
			super(methodType, methodName, parameters);
			this.f = f;
		}
		
		
		@Override
		public TransactedProperty<T> invoke(@Nonnull TEntity entity)
		{
			// Invocation always goes through the wrapped function; the target and method passed to
			// the base constructor are not called here.
			return this.f.invoke(entity);
		}
	}
	
	/** 
	 A method used to retrieve an entity field value.
	
	 @param <TEntity> The type of the entity to get a property from.
	 @param <T> The type of the property to get.
	*/
	@FunctionalInterface
public static interface Function<TEntity, T> 
	{
		/**
		 * Returns the transacted property itself, not its value, so the caller decides which
		 * transaction to read or write it under.
		 */
		public TransactedProperty<T> invoke(@Nonnull TEntity entity);

	}

	
	/** 
	 Constructs a new {@link Delegate} object that encapsulates a callback method.
	
	 @param <TEntity> The type of the entity to get a property from.
	 @param <T> The type of the property to get.
	
	 @param callback The callback method.
	 @return The {@code Delegate}.
	*/
	@Nonnull
	public static <TEntity, T> EntityTransactedPropertyGetter<TEntity, T> of(@Nonnull Function<TEntity, T> callback)
	{
		// A delegate built only from a lambda has no target or method name recorded, so equality
		// falls back to the base comparison.
		return new FunctionImpl<TEntity, T>(callback);
	}

	/** 
	 Constructs a new {@link Delegate} object that encapsulates a callback method.
	
	 @param <TEntity> The type of the entity to get a property from.
	 @param <T> The type of the property to get.
	
	 @param callback The callback method.
	 @param target The object on which to invoke the specified method.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	 @return The {@code Delegate}.
	*/
	@Nonnull
	public static <TEntity, T> EntityTransactedPropertyGetter<TEntity, T> of(@Nonnull Function<TEntity, T> callback, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameters)
	{
		return new FunctionImpl<TEntity, T>(callback, target, methodName, parameters);
	}

	/** 
	 Constructs a new {@link Delegate} object that encapsulates a callback method.
	
	 @param <TEntity> The type of the entity to get a property from.
	 @param <T> The type of the property to get.
	
	 @param callback The callback method.
	 @param methodType The reflected type of the instance method to invoke.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	 @return The {@code Delegate}.
	*/
	@Nonnull
	public static <TEntity, T> EntityTransactedPropertyGetter<TEntity, T> of(@Nonnull Function<TEntity, T> callback, @Nonnull Class<?>  methodType, @Nonnull String methodName, @Nonnull Class<?>... parameters)
	{
		return new FunctionImpl<TEntity, T>(callback, methodType, methodName, parameters);
	}
	
	
	
}
