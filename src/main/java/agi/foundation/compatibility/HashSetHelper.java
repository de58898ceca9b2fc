package agi.foundation.compatibility;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for hash sets.
 */
public final class HashSetHelper {
    private HashSetHelper() {
    }

    /**
     * Creates an empty hash set.
     *
     * @return The set.
     */
    public static <T> Set<T> create() {
        return new HashSet<T>();
    }
}
