package agi.foundation.time;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JulianDateTest {
    private static final TimeStandard UTC = TimeStandard.getCoordinatedUniversalTime();
    private static final TimeStandard TAI = TimeStandard.getInternationalAtomicTime();
    private static final TimeStandard GPS = TimeStandard.getGlobalPositioningSystemTime();
    private static final TimeStandard TT = TimeStandard.getTerrestrialTime();
    /** Julian day number of 2016-12-31, whose last UTC second is a leap second (TAI - UTC 36 to 37). */
    private static final int LEAP_DAY = 2457754;

    private static void assertDate(int day, double seconds, TimeStandard standard, JulianDate actual) {
        assertSame(standard, actual.getStandard());
        assertEquals(day, actual.getDay());
        assertEquals(seconds, actual.getSecondsOfDay(), 1e-9);
    }

    @Test
    void convertsWithFixedOffsetsAcrossMidnight() {
        JulianDate tai = new JulianDate(2451545, 10.5, TAI);
        assertDate(2451544, 86391.5, GPS, tai.toTimeStandard(GPS));
        assertDate(2451545, 42.684, TT, tai.toTimeStandard(TT));
        assertDate(2451544, 86378.5, UTC, tai.toTimeStandard(UTC));
        assertDate(2451545, 10.5, TAI, tai.toTimeStandard(TT).toTimeStandard(GPS).toTimeStandard(UTC).toTimeStandard(TAI));
        assertDate(2451546, 0.5, TAI, new JulianDate(2451545, 86400.5, TAI));
        assertDate(2451544, 86399.5, TAI, new JulianDate(2451545, -0.5, TAI));
    }

    @Test
    void convertsBothSidesOfLeapSecond() {
        // 23:59:59.5, 23:59:60.5 and the next day's 00:00:00.5 UTC, with their TAI instants.
        double[][] utcAndTai = {{LEAP_DAY, 86399.5, LEAP_DAY + 1, 35.5}, {LEAP_DAY, 86400.5, LEAP_DAY + 1, 36.5},
            {LEAP_DAY + 1, 0.5, LEAP_DAY + 1, 37.5}};
        for (double[] row : utcAndTai) {
            JulianDate utc = new JulianDate((int) row[0], row[1], UTC);
            JulianDate tai = new JulianDate((int) row[2], row[3], TAI);
            assertDate((int) row[2], row[3], TAI, utc.toTimeStandard(TAI));
            assertDate((int) row[0], row[1], UTC, tai.toTimeStandard(UTC));
            assertDate((int) row[2], row[3] - 19.0, GPS, utc.toTimeStandard(GPS));
        }
        // On a day without a leap second, 86400.5 is the next day's 0.5.
        assertDate(LEAP_DAY, 0.5, UTC, new JulianDate(LEAP_DAY - 1, 86400.5, UTC));
        // Seconds beyond a leap day, or before the day after it, count the leap second.
        assertDate(LEAP_DAY + 1, 0.5, UTC, new JulianDate(LEAP_DAY, 86401.5, UTC));
        assertDate(LEAP_DAY, 86400.5, UTC, new JulianDate(LEAP_DAY + 1, -0.5, UTC));
        // Before the table's first entry (1972), TAI - UTC stays 10 s.
        assertDate(2440000, 10.0, TAI, new JulianDate(2440000, 0.0, UTC).toTimeStandard(TAI));
    }

    @Test
    void ordersAndComparesInstantsAcrossStandards() {
        JulianDate utcMidnight = new JulianDate(LEAP_DAY + 1, 0.0, UTC);
        JulianDate leapSecond = new JulianDate(LEAP_DAY, 86400.0, UTC);
        JulianDate tai = new JulianDate(LEAP_DAY + 1, 37.0, TAI);
        assertEquals(tai, utcMidnight);
        assertEquals(tai.hashCode(), utcMidnight.hashCode());
        assertEquals(0, utcMidnight.compareTo(tai));
        assertTrue(JulianDate.lessThan(leapSecond, utcMidnight));
        assertTrue(JulianDate.greaterThan(tai, leapSecond));
        assertTrue(JulianDate.lessThanOrEqual(tai, utcMidnight) && JulianDate.greaterThanOrEqual(tai, utcMidnight));
        // A GPS clock reads behind TAI and a TT clock ahead of it, so equal readings are later and earlier.
        assertTrue(JulianDate.greaterThan(new JulianDate(LEAP_DAY, 0.0, GPS), new JulianDate(LEAP_DAY, 0.0, TAI)));
        assertTrue(JulianDate.lessThan(new JulianDate(LEAP_DAY, 0.0, TT), new JulianDate(LEAP_DAY, 0.0, TAI)));
        assertTrue(JulianDate.lessThan(JulianDate.getMinValue(), tai) && JulianDate.lessThan(tai, JulianDate.getMaxValue()));
        assertNotEquals(tai, leapSecond);
    }

    @Test
    void globalPositioningSystemDateGivesBackItsJulianDate() {
        JulianDate[] dates = {new JulianDate(LEAP_DAY, 86400.25, UTC), new JulianDate(2444240, 3.5, TAI),
            new JulianDate(2460000, 86399.75, GPS)};
        for (JulianDate date : dates) {
            assertEquals(date, new GlobalPositioningSystemDate(date).toJulianDate());
        }
        // The GPS epoch, 1980-01-06, is UTC midnight.
        assertDate(2444245, 0.0, UTC, new GlobalPositioningSystemDate().toJulianDate().toTimeStandard(UTC));
    }
}
