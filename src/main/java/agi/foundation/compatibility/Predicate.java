package agi.foundation.compatibility;

/**
 * A callback that tells whether an object meets a set of criteria.
 *
 * @param <T> The type of the object.
 */
public abstract class Predicate<T> extends Delegate {
    /**
     * Invokes the callback.
     *
     * @param obj The object to test.
     * @return Whether the object meets the criteria.
     */
    public abstract boolean invoke(T obj);
}
