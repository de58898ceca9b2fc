package agi.foundation.time;

import agi.foundation.compatibility.ArgumentException;

/**
 * A calendar date and time of day in the proleptic Gregorian calendar, years 1 to 9999. It names
 * no time standard. Immutable.
 */
public final class GregorianDate {
    private final int m_year;
    private final int m_month;
    private final int m_day;
    private final int m_hour;
    private final int m_minute;
    private final double m_second;

    /**
     * Initializes the date midnight, 1 January of year 1.
     */
    public GregorianDate() {
        this(1, 1, 1, 0, 0, 0.0);
    }

    /**
     * Initializes a date and time.
     *
     * @param year The year, 1 to 9999.
     * @param month The month, 1 to 12.
     * @param day The day of the month, from 1.
     * @param hour The hour, 0 to 23.
     * @param minute The minute, 0 to 59.
     * @param second The second, from 0 to less than 60 (61 at 23:59).
     * @throws ArgumentException If the fields are not valid (see {@link #isValid}).
     */
    public GregorianDate(int year, int month, int day, int hour, int minute, double second) {
        if (!isValid(year, month, day, hour, minute, second)) {
            throw new ArgumentException("The fields do not form a valid date and time.", "second");
        }
        m_year = year;
        m_month = month;
        m_day = day;
        m_hour = hour;
        m_minute = minute;
        m_second = second;
    }

    /**
     * Gets the year.
     *
     * @return The year.
     */
    public final int getYear() {
        return m_year;
    }

    /**
     * Gets the month, 1 to 12.
     *
     * @return The month.
     */
    public final int getMonth() {
        return m_month;
    }

    /**
     * Gets the day of the month, from 1.
     *
     * @return The day.
     */
    public final int getDay() {
        return m_day;
    }

    /**
     * Gets the hour, 0 to 23.
     *
     * @return The hour.
     */
    public final int getHour() {
        return m_hour;
    }

    /**
     * Gets the minute, 0 to 59.
     *
     * @return The minute.
     */
    public final int getMinute() {
        return m_minute;
    }

    /**
     * Gets the second, with its fraction.
     *
     * @return The second.
     */
    public final double getSecond() {
        return m_second;
    }

    /**
     * Tells whether the fields form a valid date and time: a valid date (see
     * {@link YearMonthDay#isValidDate}), an hour from 0 to 23, a minute from 0 to 59 and a second
     * from 0 to less than 60. At 23:59 the second may reach less than 61, to name a leap second;
     * whether that day has one is not checked, since the date names no time standard.
     *
     * @param year The year.
     * @param month The month.
     * @param day The day of the month.
     * @param hour The hour.
     * @param minute The minute.
     * @param second The second.
     * @return {@code true} if the date and time are valid.
     */
    public static boolean isValid(int year, int month, int day, int hour, int minute, double second) {
        double secondLimit = hour == 23 && minute == 59 ? 61.0 : 60.0;
        return YearMonthDay.isValidDate(year, month, day) && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59
                && second >= 0.0 && second < secondLimit;
    }
}
