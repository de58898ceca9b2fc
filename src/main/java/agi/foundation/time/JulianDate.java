package agi.foundation.time;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * An instant as a whole day number and the seconds elapsed in that day, in a {@link TimeStandard}.
 * Immutable.
 * <p>
 * Days begin at midnight: {@link #getDay()} is the Julian day number of the calendar date (the
 * astronomical Julian date at that date's noon) and {@link #getSecondsOfDay()} counts from that
 * date's midnight, so the astronomical Julian date is {@code day + (secondsOfDay - 43200) / 86400}.
 * </p><p>
 * Leap seconds: a UTC day that ends with a leap second lasts 86401 seconds, and the leap second
 * (23:59:60) is its seconds 86400 to 86401; for example 2016-12-31T23:59:60.5 UTC is day 2457754,
 * seconds 86400.5. Every other day, and every day in the other standards, lasts 86400 seconds.
 * The constructor takes seconds outside the day as seconds elapsed since its midnight and carries
 * them into the day number, counting in UTC any leap second crossed.
 * </p><p>
 * Dates in different standards are ordered and compared as the same instant in TAI.
 * </p>
 */
public final class JulianDate implements Comparable<JulianDate> {
    private static final double s_secondsPerDay = 86400.0;
    private static final double s_terrestrialTimeMinusAtomicTime = 32.184;
    private static final double s_atomicTimeMinusGpsTime = 19.0;

    /**
     * The leap-second table: each row holds the Julian day number of a UTC date and TAI - UTC in
     * seconds from that date's midnight on. Before the first row (1972) the first offset applies.
     */
    private static final int[][] s_leapSeconds = {
        {2441318, 10}, {2441500, 11}, {2441684, 12}, {2442049, 13}, {2442414, 14}, {2442779, 15},
        {2443145, 16}, {2443510, 17}, {2443875, 18}, {2444240, 19}, {2444787, 20}, {2445152, 21},
        {2445517, 22}, {2446248, 23}, {2447162, 24}, {2447893, 25}, {2448258, 26}, {2448805, 27},
        {2449170, 28}, {2449535, 29}, {2450084, 30}, {2450631, 31}, {2451180, 32}, {2453737, 33},
        {2454833, 34}, {2456110, 35}, {2457205, 36}, {2457755, 37},
    };

    private static final JulianDate s_minValue = new JulianDate(Integer.MIN_VALUE + 1, 0.0, TimeStandard.getInternationalAtomicTime());
    private static final JulianDate s_maxValue = new JulianDate(Integer.MAX_VALUE - 1, 0.0, TimeStandard.getInternationalAtomicTime());

    private final int m_day;
    private final double m_secondsOfDay;
    @Nonnull
    private final TimeStandard m_standard;

    /**
     * Initializes the date of day 0, second 0, in TAI.
     */
    public JulianDate() {
        this(0, 0.0, TimeStandard.getInternationalAtomicTime());
    }

    /**
     * Initializes a date. The seconds are carried into the day number so that they lie in
     * [0, 86400), or up to 86401 in a UTC leap second (see the class description).
     *
     * @param day The Julian day number of the calendar date.
     * @param secondsOfDay The seconds since that date's midnight.
     * @param standard The time standard of the day and seconds.
     */
    public JulianDate(int day, double secondsOfDay, @Nonnull TimeStandard standard) {
        if (standard == null) {
            throw new ArgumentNullException("standard");
        }
        boolean universalTime = standard == TimeStandard.getCoordinatedUniversalTime();
        boolean inDay = secondsOfDay >= 0.0 && secondsOfDay < s_secondsPerDay
                || universalTime && secondsOfDay >= s_secondsPerDay
                        && secondsOfDay < s_secondsPerDay + atomicMinusUniversal(day + 1) - atomicMinusUniversal(day);
        if (!inDay && universalTime) {
            // Carried through TAI, so that a leap second crossed on the way is counted.
            JulianDate universal = new JulianDate(day, secondsOfDay + atomicMinusUniversal(day), TimeStandard.getInternationalAtomicTime())
                    .toTimeStandard(standard);
            day = universal.m_day;
            secondsOfDay = universal.m_secondsOfDay;
        } else if (!inDay) {
            double days = Math.floor(secondsOfDay / s_secondsPerDay);
            day += (int) days;
            secondsOfDay -= days * s_secondsPerDay;
            if (secondsOfDay >= s_secondsPerDay) {
                // A tiny negative value rounds up to a whole day.
                day++;
                secondsOfDay -= s_secondsPerDay;
            }
        }
        m_day = day;
        m_secondsOfDay = secondsOfDay;
        m_standard = standard;
    }

    /**
     * Gets the earliest date that can still be converted between standards.
     *
     * @return The earliest date, in TAI.
     */
    @Nonnull
    public static JulianDate getMinValue() {
        return s_minValue;
    }

    /**
     * Gets the latest date that can still be converted between standards.
     *
     * @return The latest date, in TAI.
     */
    @Nonnull
    public static JulianDate getMaxValue() {
        return s_maxValue;
    }

    /**
     * Gets the Julian day number of the calendar date.
     *
     * @return The day number.
     */
    public final int getDay() {
        return m_day;
    }

    /**
     * Gets the seconds elapsed since the midnight that begins the day.
     *
     * @return The seconds of the day.
     */
    public final double getSecondsOfDay() {
        return m_secondsOfDay;
    }

    /**
     * Gets the time standard in which the day and seconds are counted.
     *
     * @return The time standard.
     */
    @Nonnull
    public final TimeStandard getStandard() {
        return m_standard;
    }

    /**
     * Gets the same instant expressed in another time standard.
     *
     * @param timeStandard The standard to convert to.
     * @return This date when it is already in that standard, otherwise the converted date.
     */
    @Nonnull
    public final JulianDate toTimeStandard(@Nonnull TimeStandard timeStandard) {
        if (timeStandard == null) {
            throw new ArgumentNullException("timeStandard");
        }
        if (timeStandard == m_standard) {
            return this;
        }
        JulianDate atomic = toAtomicTime();
        int day = atomic.m_day;
        double seconds = atomic.m_secondsOfDay;
        if (timeStandard == TimeStandard.getTerrestrialTime()) {
            return new JulianDate(day, seconds + s_terrestrialTimeMinusAtomicTime, timeStandard);
        }
        if (timeStandard == TimeStandard.getGlobalPositioningSystemTime()) {
            return new JulianDate(day, seconds - s_atomicTimeMinusGpsTime, timeStandard);
        }
        if (timeStandard == TimeStandard.getCoordinatedUniversalTime()) {
            // The offset of UTC day 'day' holds from its midnight to its end; an instant before
            // that midnight belongs to the previous UTC day, whose last second may be a leap second.
            double universal = seconds - atomicMinusUniversal(day);
            if (universal < 0.0) {
                return new JulianDate(day - 1, seconds - atomicMinusUniversal(day - 1) + s_secondsPerDay, timeStandard);
            }
            return new JulianDate(day, universal, timeStandard);
        }
        return atomic;
    }

    /**
     * Compares the instants of two dates, converting them to TAI when their standards differ.
     *
     * @param other The date to compare with.
     * @return A negative number, zero or a positive number as this date is earlier than, the same
     *         instant as, or later than {@code other}.
     */
    @Override
    public final int compareTo(@Nonnull JulianDate other) {
        if (other == null) {
            throw new ArgumentNullException("other");
        }
        JulianDate a = m_standard == other.m_standard ? this : toAtomicTime();
        JulianDate b = m_standard == other.m_standard ? other : other.toAtomicTime();
        int result = Integer.compare(a.m_day, b.m_day);
        return result != 0 ? result : Double.compare(a.m_secondsOfDay, b.m_secondsOfDay);
    }

    /**
     * Gets the seconds elapsed from this date to another, counted in TAI (both dates are
     * converted to it, so leap seconds in between are counted).
     *
     * @param other The later date (an earlier one gives a negative result).
     * @return The seconds from this date to {@code other}: {@code other} minus this date.
     */
    public final double secondsDifference(@Nonnull JulianDate other) {
        if (other == null) {
            throw new ArgumentNullException("other");
        }
        JulianDate a = toAtomicTime();
        JulianDate b = other.toAtomicTime();
        return ((double) b.m_day - a.m_day) * s_secondsPerDay + (b.m_secondsOfDay - a.m_secondsOfDay);
    }

    /**
     * Tells whether an object is a date of the same instant, in any standard.
     *
     * @param obj The object to compare with.
     * @return {@code true} if {@code obj} is a JulianDate that compares equal to this one.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof JulianDate && compareTo((JulianDate) obj) == 0;
    }

    /**
     * Gets a hash code of the instant, the same for equal dates in different standards.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        JulianDate atomic = toAtomicTime();
        return 31 * atomic.m_day + Double.hashCode(atomic.m_secondsOfDay);
    }

    /**
     * Tells whether {@code left} is earlier than {@code right}.
     *
     * @param left The first date.
     * @param right The second date.
     * @return The result of the comparison.
     */
    public static boolean lessThan(@Nonnull JulianDate left, @Nonnull JulianDate right) {
        return left.compareTo(right) < 0;
    }

    /**
     * Tells whether {@code left} is earlier than or the same instant as {@code right}.
     *
     * @param left The first date.
     * @param right The second date.
     * @return The result of the comparison.
     */
    public static boolean lessThanOrEqual(@Nonnull JulianDate left, @Nonnull JulianDate right) {
        return left.compareTo(right) <= 0;
    }

    /**
     * Tells whether {@code left} is later than {@code right}.
     *
     * @param left The first date.
     * @param right The second date.
     * @return The result of the comparison.
     */
    public static boolean greaterThan(@Nonnull JulianDate left, @Nonnull JulianDate right) {
        return left.compareTo(right) > 0;
    }

    /**
     * Tells whether {@code left} is later than or the same instant as {@code right}.
     *
     * @param left The first date.
     * @param right The second date.
     * @return The result of the comparison.
     */
    public static boolean greaterThanOrEqual(@Nonnull JulianDate left, @Nonnull JulianDate right) {
        return left.compareTo(right) >= 0;
    }

    @Nonnull
    private JulianDate toAtomicTime() {
        TimeStandard atomicTime = TimeStandard.getInternationalAtomicTime();
        if (m_standard == TimeStandard.getTerrestrialTime()) {
            return new JulianDate(m_day, m_secondsOfDay - s_terrestrialTimeMinusAtomicTime, atomicTime);
        }
        if (m_standard == TimeStandard.getGlobalPositioningSystemTime()) {
            return new JulianDate(m_day, m_secondsOfDay + s_atomicTimeMinusGpsTime, atomicTime);
        }
        if (m_standard == TimeStandard.getCoordinatedUniversalTime()) {
            return new JulianDate(m_day, m_secondsOfDay + atomicMinusUniversal(m_day), atomicTime);
        }
        return this;
    }

    /**
     * Gets TAI - UTC, in seconds, from the midnight that begins a UTC day.
     */
    private static int atomicMinusUniversal(int universalDay) {
        for (int i = s_leapSeconds.length - 1; i > 0; i--) {
            if (universalDay >= s_leapSeconds[i][0]) {
                return s_leapSeconds[i][1];
            }
        }
        return s_leapSeconds[0][1];
    }
}
