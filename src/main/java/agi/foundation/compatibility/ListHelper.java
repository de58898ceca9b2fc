package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists.
 */
public final class ListHelper {
    private ListHelper() {
    }

    /**
     * Creates a list of the items of the given sequence.
     *
     * @param items The items.
     * @return The list.
     */
    public static <T> ArrayList<T> create(Iterable<? extends T> items) {
        ArrayList<T> list = new ArrayList<T>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Finds the first item that matches the predicate.
     *
     * @param list The list to search.
     * @param match The predicate.
     * @return The first matching item, or null when none matches.
     */
    public static <T> T find(List<T> list, Predicate<? super T> match) {
        for (T item : list) {
            if (match.invoke(item)) {
                return item;
            }
        }
        return null;
    }
}
