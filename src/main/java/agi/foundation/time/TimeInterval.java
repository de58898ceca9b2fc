package agi.foundation.time;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * The closed interval of time from a start date to a stop date, both included. An interval whose
 * start is later than its stop is empty. Immutable.
 */
public final class TimeInterval {
    private static final TimeInterval s_empty = new TimeInterval(JulianDate.getMaxValue(), JulianDate.getMinValue());

    @Nonnull
    private final JulianDate m_start;
    @Nonnull
    private final JulianDate m_stop;

    /**
     * Initializes an interval.
     *
     * @param start The first date in the interval.
     * @param stop The last date in the interval.
     */
    public TimeInterval(@Nonnull JulianDate start, @Nonnull JulianDate stop) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }
        if (stop == null) {
            throw new ArgumentNullException("stop");
        }
        m_start = start;
        m_stop = stop;
    }

    /**
     * Gets an interval that contains no date.
     *
     * @return The empty interval.
     */
    @Nonnull
    public static TimeInterval getEmpty() {
        return s_empty;
    }

    /**
     * Gets the first date in the interval.
     *
     * @return The start.
     */
    @Nonnull
    public final JulianDate getStart() {
        return m_start;
    }

    /**
     * Gets the last date in the interval.
     *
     * @return The stop.
     */
    @Nonnull
    public final JulianDate getStop() {
        return m_stop;
    }

    /**
     * Tells whether a date lies in the interval, its start and stop included.
     *
     * @param date The date, in any standard.
     * @return {@code true} if the date is in the interval.
     */
    public final boolean contains(@Nonnull JulianDate date) {
        if (date == null) {
            throw new ArgumentNullException("date");
        }
        return JulianDate.lessThanOrEqual(m_start, date) && JulianDate.lessThanOrEqual(date, m_stop);
    }

    final boolean isEmpty() {
        return JulianDate.greaterThan(m_start, m_stop);
    }
}
