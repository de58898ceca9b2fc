/*
 * Checks the validity rules of the calendar types. For a year-month-day these are Gregorian leap
 * years, month lengths and a year range that excludes 0 and 10000. For a full date and time they
 * are the hour, minute and second ranges and the leap second. The date-time constructor throws on
 * a date its validity check rejects.
 */
package agi.foundation.time;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CalendarDateTest {
    @Test
    void yearMonthDayChecksLeapYearsMonthLengthsAndRanges() {
        assertTrue(YearMonthDay.isValidDate(2024, 2, 29));
        assertTrue(YearMonthDay.isValidDate(2000, 2, 29));
        // 1900 is divisible by 100 but not by 400, so it has no 29 February, while 2000 is
        // divisible by 400 and does.
        assertFalse(YearMonthDay.isValidDate(1900, 2, 29));
        assertFalse(YearMonthDay.isValidDate(2023, 2, 29));
        assertTrue(YearMonthDay.isValidDate(2023, 1, 31));
        assertFalse(YearMonthDay.isValidDate(2023, 4, 31));
        assertFalse(YearMonthDay.isValidDate(2023, 0, 1));
        assertFalse(YearMonthDay.isValidDate(2023, 13, 1));
        assertFalse(YearMonthDay.isValidDate(2023, 1, 0));
        // Years 0 and 10000 fall outside the accepted range.
        assertFalse(YearMonthDay.isValidDate(0, 1, 1));
        assertFalse(YearMonthDay.isValidDate(10000, 1, 1));
    }

    @Test
    void gregorianDateChecksDateTimeAndLeapSecond() {
        // A seconds value from 60 up to below 61 is accepted at 23:59 but not at 23:58, and 61 is
        // rejected.
        assertTrue(GregorianDate.isValid(2016, 12, 31, 23, 59, 60.5));
        assertFalse(GregorianDate.isValid(2016, 12, 31, 23, 58, 60.0));
        assertFalse(GregorianDate.isValid(2016, 12, 31, 23, 59, 61.0));
        assertTrue(GregorianDate.isValid(2024, 2, 29, 0, 0, 0.0));
        assertFalse(GregorianDate.isValid(2023, 2, 29, 0, 0, 0.0));
        assertFalse(GregorianDate.isValid(2023, 1, 1, 24, 0, 0.0));
        assertFalse(GregorianDate.isValid(2023, 1, 1, 0, 60, 0.0));
        assertFalse(GregorianDate.isValid(2023, 1, 1, -1, 0, 0.0));
        assertFalse(GregorianDate.isValid(2023, 1, 1, 0, 0, -0.5));
        // The constructor enforces the same rules by throwing IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new GregorianDate(2023, 2, 29, 0, 0, 0.0));
    }
}
