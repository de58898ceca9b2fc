package agi.foundation.compatibility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for arrays.
 */
public final class ArrayHelper {
    private ArrayHelper() {
    }

    /**
     * Gets a fixed-size list backed by the array.
     *
     * @param array The array.
     * @return The list.
     */
    public static <T> List<T> arrayAsList(T[] array) {
        return Arrays.asList(array);
    }

    /**
     * Gets a read-only list of a copy of the array's items.
     *
     * @param array The array.
     * @return The read-only list.
     */
    public static <T> List<T> asReadOnly(T[] array) {
        return Collections.unmodifiableList(Arrays.asList(array.clone()));
    }
}
