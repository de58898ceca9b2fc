package agi.foundation.compatibility;

import java.util.Comparator;

/**
 * A callback that compares two objects of the same type.
 *
 * @param <T> The type of the objects.
 */
public abstract class Comparison<T> extends Delegate implements Comparator<T> {
    /**
     * Invokes the callback.
     *
     * @param x The first object.
     * @param y The second object.
     * @return Less than zero when x is less than y, zero when they are equal, greater than zero
     *         when x is greater than y.
     */
    public abstract int invoke(T x, T y);

    @Override
    public final int compare(T x, T y) {
        return invoke(x, y);
    }
}
