/*
 * Tests closed time intervals and collections that merge overlapping intervals and intersect with
 * one another. It also tests a collection that attaches data to intervals. All dates are seconds
 * on one TAI day, so each interval reads as a pair of second counts.
 */
package agi.foundation.time;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimeIntervalTest {
    private static final TimeStandard TAI = TimeStandard.getInternationalAtomicTime();

    private static JulianDate at(double seconds) {
        return new JulianDate(2451545, seconds, TAI);
    }

    private static TimeInterval interval(double start, double stop) {
        return new TimeInterval(at(start), at(stop));
    }

    @Test
    void containsBothEndsOnlyAndEmptyContainsNothing() {
        TimeInterval interval = interval(10, 20);
        // Both ends belong to the interval.
        assertTrue(interval.contains(at(10)) && interval.contains(at(15)) && interval.contains(at(20)));
        assertFalse(interval.contains(at(9.5)) || interval.contains(at(20.5)));
        // The same instant in another standard is contained too.
        assertTrue(interval.contains(at(20).toTimeStandard(TimeStandard.getCoordinatedUniversalTime())));
        for (JulianDate date : new JulianDate[] {JulianDate.getMinValue(), at(15), JulianDate.getMaxValue()}) {
            // The empty interval contains no date, not even the extreme minimum or maximum.
            assertFalse(TimeInterval.getEmpty().contains(date));
        }
        // A collection built from the empty interval holds no intervals at all.
        assertFalse(new TimeIntervalCollection(TimeInterval.getEmpty()).iterator().hasNext());
    }

    @Test
    void intersectKeepsCommonPartsInOrder() {
        TimeIntervalCollection a = new TimeIntervalCollection(interval(0, 10));
        a.add(interval(20, 30));
        a.add(interval(25, 40)); // merges into 20..40
        TimeIntervalCollection b = new TimeIntervalCollection(interval(5, 22));
        // This zero-length interval holds only the instant 30 s.
        b.add(interval(30, 30));
        b.add(interval(38, 50));
        List<double[]> result = new ArrayList<double[]>();
        for (TimeInterval interval : a.intersect(b)) {
            result.add(new double[] {interval.getStart().getSecondsOfDay(), interval.getStop().getSecondsOfDay()});
        }
        // 0..10 with 5..22 gives 5..10; the merged 20..40 gives 20..22 with 5..22, the single
        // instant 30 with 30..30, and 38..40 with 38..50.
        assertArrayEquals(new double[][] {{5, 10}, {20, 22}, {30, 30}, {38, 40}}, result.toArray(new double[0][]));
        assertTrue(a.intersect(b).contains(at(30)));
        assertFalse(a.intersect(b).contains(at(15)));
        // Intersecting with an empty collection gives no intervals.
        assertFalse(a.intersect(new TimeIntervalCollection()).iterator().hasNext());
    }

    @Test
    void intervalDataIsFoundAtDate() {
        TimeIntervalCollection1<String> data = new TimeIntervalCollection1<String>();
        data.add(interval(0, 10), "first");
        data.add(interval(10, 20), "second");
        // At 10 s both intervals contain the date, and the data of the first interval is returned.
        assertEquals("first", data.getData(at(10)));
        assertEquals("second", data.getData(at(15)));
        // A date in no interval gives null instead of throwing.
        assertNull(data.getData(at(25)));
    }
}
