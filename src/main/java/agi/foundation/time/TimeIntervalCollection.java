package agi.foundation.time;

import agi.foundation.compatibility.ArgumentNullException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A set of dates held as closed intervals kept in order, apart and not touching: adding an interval
 * merges it with those it overlaps or touches, and empty intervals are left out.
 */
public final class TimeIntervalCollection implements Iterable<TimeInterval> {
    private final List<TimeInterval> m_intervals = new ArrayList<TimeInterval>();

    /**
     * Initializes an empty collection.
     */
    public TimeIntervalCollection() {
    }

    /**
     * Initializes a collection holding one interval (none if it is empty).
     *
     * @param interval The interval.
     */
    public TimeIntervalCollection(@Nonnull TimeInterval interval) {
        add(interval);
    }

    /**
     * Adds the dates of an interval to the collection.
     *
     * @param interval The interval to add; an empty one changes nothing.
     */
    public final void add(@Nonnull TimeInterval interval) {
        if (interval == null) {
            throw new ArgumentNullException("interval");
        }
        if (interval.isEmpty()) {
            return;
        }
        JulianDate start = interval.getStart();
        JulianDate stop = interval.getStop();
        int index = 0;
        while (index < m_intervals.size() && JulianDate.lessThan(m_intervals.get(index).getStop(), start)) {
            index++;
        }
        while (index < m_intervals.size() && JulianDate.lessThanOrEqual(m_intervals.get(index).getStart(), stop)) {
            TimeInterval merged = m_intervals.remove(index);
            if (JulianDate.lessThan(merged.getStart(), start)) {
                start = merged.getStart();
            }
            if (JulianDate.greaterThan(merged.getStop(), stop)) {
                stop = merged.getStop();
            }
        }
        m_intervals.add(index, new TimeInterval(start, stop));
    }

    /**
     * Tells whether a date lies in one of the intervals.
     *
     * @param date The date, in any standard.
     * @return {@code true} if the collection contains the date.
     */
    public final boolean contains(@Nonnull JulianDate date) {
        if (date == null) {
            throw new ArgumentNullException("date");
        }
        for (TimeInterval interval : m_intervals) {
            if (interval.contains(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the dates that lie both in this collection and in another. Neither collection changes.
     *
     * @param other The other collection.
     * @return A new collection of the common intervals.
     */
    @Nonnull
    public final TimeIntervalCollection intersect(@Nonnull TimeIntervalCollection other) {
        if (other == null) {
            throw new ArgumentNullException("other");
        }
        TimeIntervalCollection result = new TimeIntervalCollection();
        int i = 0;
        int j = 0;
        while (i < m_intervals.size() && j < other.m_intervals.size()) {
            TimeInterval a = m_intervals.get(i);
            TimeInterval b = other.m_intervals.get(j);
            JulianDate start = JulianDate.greaterThan(a.getStart(), b.getStart()) ? a.getStart() : b.getStart();
            JulianDate stop = JulianDate.lessThan(a.getStop(), b.getStop()) ? a.getStop() : b.getStop();
            if (JulianDate.lessThanOrEqual(start, stop)) {
                // The inputs are ordered and apart, so the common parts come in order and apart.
                result.m_intervals.add(new TimeInterval(start, stop));
            }
            if (JulianDate.lessThan(a.getStop(), b.getStop())) {
                i++;
            } else {
                j++;
            }
        }
        return result;
    }

    /**
     * Gets the intervals in order, read-only.
     *
     * @return An iterator over the intervals.
     */
    @Override
    public final Iterator<TimeInterval> iterator() {
        return Collections.unmodifiableList(m_intervals).iterator();
    }
}
