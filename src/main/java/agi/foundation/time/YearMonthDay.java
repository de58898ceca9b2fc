package agi.foundation.time;

import agi.foundation.compatibility.ArgumentException;

/**
 * A calendar date in the proleptic Gregorian calendar, years 1 to 9999. Immutable.
 */
public final class YearMonthDay {
    private final int m_year;
    private final int m_month;
    private final int m_day;

    /**
     * Initializes the date 1 January of year 1.
     */
    public YearMonthDay() {
        this(1, 1, 1);
    }

    /**
     * Initializes a date.
     *
     * @param year The year, 1 to 9999.
     * @param month The month, 1 to 12.
     * @param day The day of the month, from 1.
     * @throws ArgumentException If the fields do not form a valid date (see {@link #isValidDate}).
     */
    public YearMonthDay(int year, int month, int day) {
        if (!isValidDate(year, month, day)) {
            throw new ArgumentException("The year, month and day do not form a valid date.", "day");
        }
        m_year = year;
        m_month = month;
        m_day = day;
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
     * Tells whether the fields form a valid date: a year from 1 to 9999, a month from 1 to 12 and a
     * day within that month (29 February only in leap years: years divisible by 4, except
     * centuries not divisible by 400).
     *
     * @param year The year.
     * @param month The month.
     * @param day The day of the month.
     * @return {@code true} if the date is valid.
     */
    public static boolean isValidDate(int year, int month, int day) {
        if (year < 1 || year > 9999 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        boolean leapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        int length = month == 2 ? (leapYear ? 29 : 28) : (month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31);
        return day <= length;
    }
}
