package agi.foundation.compatibility;

/**
 * A callback that takes one argument and returns nothing.
 *
 * @param <T> The type of the argument.
 */
public abstract class Action1<T> extends Delegate {
    /**
     * Invokes the callback.
     *
     * @param arg The argument.
     */
    public abstract void invoke(T arg);
}
