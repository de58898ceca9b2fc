package agi.foundation;

import agi.foundation.compatibility.Delegate;

import javax.annotation.Nonnull;

/**
 * Delegate for runtime callback handling of a single return value within a transaction. The <b>Transaction</b> argument contains a partial description of a unit of work that does not conflict with another unit of work.
 * @see Transaction
 */
public abstract class TransactionalSelectCallback<TResult> extends Delegate {

    /**
     * Initializes a new instance of the TransactionalSelectCallback class that wraps the specified method on the specified target object.
     * @param target The binding target.
     * @param method The method to bind.
     */
    public TransactionalSelectCallback(@Nonnull Object target, @Nonnull String method,
                                       @Nonnull Class<?>... parameterTypes) {
        super(target, method, parameterTypes);
    }

    /**
     * Initializes a new instance of the TransactionalSelectCallback class that wraps the specified method on the context object determined from the given type.
     * @param contextType The type from which a context object instance must be obtained.
     * @param method The method to bind.
     */
    public TransactionalSelectCallback(@Nonnull Class<?> contextType, @Nonnull String method,
                                       @Nonnull Class<?>... parameterTypes) {
        super(contextType, method, parameterTypes);
    }

    /**
     * Called once per attempt. After conflicts it runs again with a fresh transaction, so effects
     * outside the transaction can repeat.
     */
    public abstract TResult invoke(final Transaction transaction);

    /**
     * Initializes a new instance of the TransactionalSelectCallback class.
     */
    public TransactionalSelectCallback() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TransactionalSelectCallback)) {
            return false;
        }

        // Beyond the type check, equality is left to Delegate.
        return super.equals(obj);
    }

    /**
     * Lets a lambda supply the body. The of methods wrap it in a TransactionalSelectCallback.
     */
    @FunctionalInterface
    public interface Function<TResult> {

        TResult invoke(Transaction transaction);
    }

    /**
     * Forwards invoke to the wrapped function. The one-argument constructor binds no target or
     * method.
     */
    private static final class FunctionImpl<TResult> extends TransactionalSelectCallback<TResult> {

        @Nonnull
        private final Function<TResult> f;

        public FunctionImpl(@Nonnull Function<TResult> f) {
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function<TResult> f,
                            @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
            super(target, method, parameterTypes);
            this.f = f;
        }

        public FunctionImpl(@Nonnull Function<TResult> f,
                            @Nonnull Class<?> contextType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
            super(contextType, method, parameterTypes);
            this.f = f;
        }


        @Override
        public TResult invoke(Transaction transaction) {
            return f.invoke(transaction);
        }
    }

    /**
     * Wraps only the function. The other overloads also record a target or context type and a
     * method for Delegate.
     */
    @Nonnull
    public static <TResult> TransactionalSelectCallback<TResult> of(
        @Nonnull Function<TResult> f) {
        return new FunctionImpl<TResult>(f);
    }

    @Nonnull
    public static <TResult> TransactionalSelectCallback<TResult> of(
        @Nonnull Function<TResult> f,
        @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl<TResult>(f, target, method, parameterTypes);
    }

    @Nonnull
    public static <TResult> TransactionalSelectCallback<TResult> of(
        @Nonnull Function<TResult> f,
        @Nonnull Class<?> contextType, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {
        return new FunctionImpl<TResult>(f, contextType, method, parameterTypes);
    }

}
