package agi.foundation.tracking;

import agi.foundation.Transaction;
import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/** 
 Method to determine if an entity represents a specific object.
 
 @param <TEntity> The type of entity to match.
*/
public abstract class IsMatchCallback<TEntity extends IEntityIdentifier> extends Delegate 
{
	/** 
	 Initializes a new instance of the {@link Delegate} class.
	*/
	public IsMatchCallback()
	{
	}

	/** 
	 Initializes a new instance of the {@link Delegate} class.
	 
	 @param target The object on which to invoke the specified method.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	*/
	public IsMatchCallback(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
	{
		// Binds this callback to a named method on a specific target; the parameter types select
		// among overloads of that name.
		super(target, methodName, parameters);
	}
	
	/** 
	 Initializes a new instance of the {@link Delegate} class.
	 
	 @param methodType The reflected type of the instance method to invoke.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	*/
	public IsMatchCallback(@Nonnull Class<?>  methodType, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
	{
		super(methodType, methodName, parameters);
	}
	

	/** 
	 Method to determine if an entity represents a specific object.
	 
	 @param transaction The tracking transaction.
	 @param newEntity The entity to determine whether it is a match.
	 @return A value of {@code true} if the entity matches the details in this callback; otherwise, {@code false}.
	*/
	public abstract boolean invoke(Transaction transaction, TEntity newEntity);

	/**
	 * Equality requires the other object to be a match callback; a different delegate type bound
	 * to the same method is never equal.
	 */
	@Override
	public boolean equals(Object other) 
	{
		if (other == this) 
		{
			return true;
		} 
		else if (!(other instanceof IsMatchCallback)) 
		{
			return false;
		}
		else 
		{
			// The entity type argument is erased, so callbacks for different entity types can
			// still compare equal here.
			return super.equals(other);
		}
	}

	/** 
	 Adapts a function implementation to this delegate type.
	*/
	private static final class FunctionImpl<TEntity extends IEntityIdentifier> extends IsMatchCallback<TEntity>
	{
		@Nonnull
		private final Function<TEntity> f;
		
		public FunctionImpl(@Nonnull Function<TEntity> f) 
		{
			super();
			this.f = f;
		}
		
		/**
		 * Keeps the lambda for invocation while recording the target and method name for delegate
		 * equality.
		 */
		public FunctionImpl(@Nonnull Function<TEntity> f, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
		{
			super(target, methodName, parameters);
			this.f = f;
		}
		
		
		public FunctionImpl(@Nonnull Function<TEntity> f, @Nonnull Class<?>  methodType, @Nonnull String methodName, @Nonnull Class<?>... parameters) 
		{
			super(methodType, methodName, parameters);
			this.f = f;
		}
		
		
		@Override
		public boolean invoke(Transaction transaction, TEntity newEntity)
		{
			// Invocation always goes through the wrapped function; the target and method passed to
			// the base constructor are not called here.
			return this.f.invoke(transaction, newEntity);
		}
	}
	
	/** 
	 Method to determine if an entity represents a specific object.
	
	 @param <TEntity> The type of entity to match.
	*/
	@FunctionalInterface
public static interface Function<TEntity extends IEntityIdentifier> 
	{
		/**
		 * Returns true when the new entity represents the object this callback is looking for.
		 */
		public boolean invoke(Transaction transaction, TEntity newEntity);

	}

	
	/** 
	 Constructs a new {@link Delegate} object that encapsulates a callback method.
	
	 @param <TEntity> The type of entity to match.
	
	 @param callback The callback method.
	 @return The {@code Delegate}.
	*/
	@Nonnull
	public static <TEntity extends IEntityIdentifier> IsMatchCallback<TEntity> of(@Nonnull Function<TEntity> callback)
	{
		// A callback built only from a lambda has no target or method name recorded, so equality
		// falls back to the base comparison.
		return new FunctionImpl<TEntity>(callback);
	}

	/** 
	 Constructs a new {@link Delegate} object that encapsulates a callback method.
	
	 @param <TEntity> The type of entity to match.
	
	 @param callback The callback method.
	 @param target The object on which to invoke the specified method.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	 @return The {@code Delegate}.
	*/
	@Nonnull
	public static <TEntity extends IEntityIdentifier> IsMatchCallback<TEntity> of(@Nonnull Function<TEntity> callback, @Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameters)
	{
		return new FunctionImpl<TEntity>(callback, target, methodName, parameters);
	}

	/** 
	 Constructs a new {@link Delegate} object that encapsulates a callback method.
	
	 @param <TEntity> The type of entity to match.
	
	 @param callback The callback method.
	 @param methodType The reflected type of the instance method to invoke.
	 @param methodName The name of the method to invoke.
	 @param parameters The parameters with which to invoke the method.
	 @return The {@code Delegate}.
	*/
	@Nonnull
	public static <TEntity extends IEntityIdentifier> IsMatchCallback<TEntity> of(@Nonnull Function<TEntity> callback, @Nonnull Class<?>  methodType, @Nonnull String methodName, @Nonnull Class<?>... parameters)
	{
		return new FunctionImpl<TEntity>(callback, methodType, methodName, parameters);
	}
	
	
	
}
