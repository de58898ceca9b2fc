package agi.foundation.compatibility;

import java.util.Objects;

/**
 * Helpers for objects.
 */
public final class ObjectHelper {
    private ObjectHelper() {
    }

    /**
     * Tells whether two objects are equal, either of them possibly null.
     *
     * @param a The first object.
     * @param b The second object.
     * @return Whether they are equal.
     */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Tells whether two references are to the same object.
     *
     * @param a The first object.
     * @param b The second object.
     * @return Whether they are the same object.
     */
    public static boolean referenceEquals(Object a, Object b) {
        return a == b;
    }
}
