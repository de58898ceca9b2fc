package agi.foundation.time;

import agi.foundation.compatibility.ArgumentNullException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Intervals of time that each carry a piece of data, kept in the order they were added.
 *
 * @param <T> The type of the data.
 */
public final class TimeIntervalCollection1<T> implements Iterable<Map.Entry<TimeInterval, T>> {
    private final List<Map.Entry<TimeInterval, T>> m_items = new ArrayList<Map.Entry<TimeInterval, T>>();

    /**
     * Initializes an empty collection.
     */
    public TimeIntervalCollection1() {
    }

    /**
     * Adds an interval with its data.
     *
     * @param interval The interval.
     * @param data The data that holds over the interval.
     */
    public final void add(@Nonnull TimeInterval interval, T data) {
        if (interval == null) {
            throw new ArgumentNullException("interval");
        }
        m_items.add(new AbstractMap.SimpleImmutableEntry<TimeInterval, T>(interval, data));
    }

    /**
     * Gets the data at a date: that of the first added interval that contains it.
     *
     * @param date The date, in any standard.
     * @return The data, or {@code null} when no interval contains the date.
     */
    @Nullable
    public final T getData(@Nonnull JulianDate date) {
        if (date == null) {
            throw new ArgumentNullException("date");
        }
        for (Map.Entry<TimeInterval, T> item : m_items) {
            if (item.getKey().contains(date)) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * Gets the intervals with their data in the order added, read-only.
     *
     * @return An iterator over the intervals and data.
     */
    @Override
    public final Iterator<Map.Entry<TimeInterval, T>> iterator() {
        return Collections.unmodifiableList(m_items).iterator();
    }
}
