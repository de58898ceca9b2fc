/*
 * Tests Lagrange interpolation directly through its weights, and through translational and
 * rotational motion interpolators built on it. Samples go into date-indexed motion collections,
 * and each interpolator produces an evaluator. The evaluator gives values and derivatives at a
 * date and reports availability only within the sampled span, throwing outside it. The cases cover
 * exact polynomial reproduction, carried velocity, empty, single and repeated samples, a leap
 * second, and a quaternion sign flip.
 */
package agi.foundation.numericalmethods;

import agi.foundation.DataUnavailableException;
import agi.foundation.DateMotionCollection1;
import agi.foundation.DateMotionCollection2;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator1;
import agi.foundation.MotionEvaluator2;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeStandard;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InterpolationTest {
    private static final double TOLERANCE = 1e-12;

    private static JulianDate date(double seconds) {
        // Every date falls on one Julian day in TAI, which has no leap seconds, so the seconds
        // argument alone spaces them.
        return new JulianDate(2451545, seconds, TimeStandard.getInternationalAtomicTime());
    }

    private static void assertCartesian(double x, double y, double z, Cartesian actual) {
        assertEquals(x, actual.getX(), TOLERANCE);
        assertEquals(y, actual.getY(), TOLERANCE);
        assertEquals(z, actual.getZ(), TOLERANCE);
    }

    private static MotionEvaluator1<Cartesian> linear(DateMotionCollection1<Cartesian> data) {
        // With 1 as the second argument, positions come out as straight lines between neighbouring
        // samples, as the tests below check.
        return new TranslationalMotionInterpolator(new LagrangePolynomialApproximation(), 1, data).getEvaluator();
    }

    @Test
    void lagrangeReproducesAPolynomialOfItsDegree() {
        // p(x) = 2 - x + 0.5 x^2 + 0.25 x^3 through four unevenly spaced points.
        double[] xs = {-1.0, 0.5, 2.0, 3.5};
        double[] ys = new double[4];
        for (int i = 0; i < 4; i++) {
            ys[i] = 2.0 - xs[i] + 0.5 * xs[i] * xs[i] + 0.25 * xs[i] * xs[i] * xs[i];
        }
        double x = 1.7;
        // Asked for derivative orders up to 4, computeWeights returns five rows; row k dotted with
        // ys gives the k-th derivative of the interpolant at x.
        double[][] weights = new LagrangePolynomialApproximation().computeWeights(x, xs, 4);
        double[] result = new double[5];
        for (int k = 0; k < 5; k++) {
            for (int i = 0; i < 4; i++) {
                result[k] += weights[k][i] * ys[i];
            }
        }
        // Four points fix a cubic exactly, so the results match p, p' = -1 + x + 0.75x^2, p'' = 1
        // + 1.5x, p''' = 1.5, and a zero fourth derivative.
        assertEquals(2.0 - x + 0.5 * x * x + 0.25 * x * x * x, result[0], TOLERANCE);
        assertEquals(-1.0 + x + 0.75 * x * x, result[1], TOLERANCE);
        assertEquals(1.0 + 1.5 * x, result[2], TOLERANCE);
        assertEquals(1.5, result[3], TOLERANCE);
        assertEquals(0.0, result[4], TOLERANCE);
    }

    @Test
    void translationalGivesSamplesAndStraightLinesOverTheSpan() {
        DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>(3, 0);
        data.setItem(0, date(0.0), new Cartesian[] {new Cartesian(0.0, 0.0, 0.0)});
        data.setItem(1, date(10.0), new Cartesian[] {new Cartesian(10.0, 20.0, -5.0)});
        data.setItem(2, date(30.0), new Cartesian[] {new Cartesian(30.0, 0.0, 5.0)});
        MotionEvaluator1<Cartesian> evaluator = linear(data);
        assertCartesian(10.0, 20.0, -5.0, evaluator.evaluate(date(10.0)));
        assertCartesian(30.0, 0.0, 5.0, evaluator.evaluate(date(30.0)));
        // At 20 s the samples at 10 s and 30 s bracket the date: the midpoint of (10, 20, -5) and
        // (30, 0, 5) is (20, 10, 0), and the slope is (20, -20, 10) / 20 s = (1, -1, 0.5).
        Motion1<Cartesian> motion = evaluator.evaluate(date(20.0), 2);
        assertCartesian(20.0, 10.0, 0.0, motion.getValue());
        assertCartesian(1.0, -1.0, 0.5, motion.getFirstDerivative());
        assertCartesian(0.0, 0.0, 0.0, motion.getSecondDerivative());

        assertTrue(evaluator.isAvailable(date(0.0)) && evaluator.isAvailable(date(30.0)));
        // Availability ends exactly at the first and last sample dates, so a millisecond outside
        // either end is unavailable.
        assertFalse(evaluator.isAvailable(date(-0.001)) || evaluator.isAvailable(date(30.001)));
        assertFalse(evaluator.getAvailabilityIntervals(null).contains(date(31.0)));
        assertThrows(DataUnavailableException.class, () -> evaluator.evaluate(date(31.0)));
    }

    @Test
    void translationalInterpolatesCarriedVelocity() {
        // Each item carries a position followed by a velocity.
        DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>(2, 1);
        data.setItem(0, date(0.0), new Cartesian[] {new Cartesian(0.0, 0.0, 0.0), new Cartesian(1.0, 0.0, 0.0)});
        data.setItem(1, date(10.0), new Cartesian[] {new Cartesian(20.0, 0.0, 0.0), new Cartesian(3.0, 2.0, 0.0)});
        // The carried velocity is interpolated too: at 5 s it is halfway from (1, 0, 0) to (3, 2,
        // 0), giving (2, 1, 0), and its slope (2, 2, 0) / 10 s = (0.2, 0.2, 0) becomes the second
        // derivative.
        Motion1<Cartesian> motion = linear(data).evaluate(date(5.0), 2);
        assertCartesian(10.0, 0.0, 0.0, motion.getValue());
        assertCartesian(2.0, 1.0, 0.0, motion.getFirstDerivative());
        assertCartesian(0.2, 0.2, 0.0, motion.getSecondDerivative());
    }

    @Test
    void translationalHandlesFewOrRepeatedSamplesAndLeapSeconds() {
        // With no samples, no date is available.
        assertFalse(linear(new DateMotionCollection1<Cartesian>(0, 0)).isAvailable(date(0.0)));
        DateMotionCollection1<Cartesian> single = new DateMotionCollection1<Cartesian>(1, 0);
        single.setItem(0, date(5.0), new Cartesian[] {new Cartesian(1.0, 2.0, 3.0)});
        // A single sample is returned as it is at its own date.
        assertCartesian(1.0, 2.0, 3.0, linear(single).evaluate(date(5.0)));
        // A date recorded twice keeps its last sample.
        DateMotionCollection1<Cartesian> repeated = new DateMotionCollection1<Cartesian>(3, 0);
        repeated.setItem(0, date(0.0), new Cartesian[] {new Cartesian(0.0, 0.0, 0.0)});
        repeated.setItem(1, date(10.0), new Cartesian[] {new Cartesian(5.0, 0.0, 0.0)});
        repeated.setItem(2, date(10.0), new Cartesian[] {new Cartesian(10.0, 0.0, 0.0)});
        // Keeping (10, 0, 0) at 10 s gives 5 at 5 s; keeping (5, 0, 0) would give 2.5.
        assertCartesian(5.0, 0.0, 0.0, linear(repeated).evaluate(date(5.0)));

        // 2016-12-31T23:59:59 UTC to 2017-01-01T00:00:00 UTC lasts two seconds: 23:59:60 is halfway.
        TimeStandard utc = TimeStandard.getCoordinatedUniversalTime();
        DateMotionCollection1<Cartesian> data = new DateMotionCollection1<Cartesian>(2, 0);
        data.setItem(0, new JulianDate(2457754, 86399.0, utc), new Cartesian[] {new Cartesian(0.0, 0.0, 0.0)});
        data.setItem(1, new JulianDate(2457755, 0.0, utc), new Cartesian[] {new Cartesian(2.0, 0.0, 0.0)});
        // The samples must be spaced by elapsed seconds: reading 86400 on the leap day as the next
        // midnight would land on the second sample and give 2 instead of 1.
        assertCartesian(1.0, 0.0, 0.0, linear(data).evaluate(new JulianDate(2457754, 86400.0, utc)));
    }

    @Test
    void rotationalGivesUnitQuaternionsMatchingTheSamples() {
        // A turn about Z at 0.01 rad/s; the middle sample is given with the opposite sign.
        DateMotionCollection2<UnitQuaternion, Cartesian> data = new DateMotionCollection2<UnitQuaternion, Cartesian>(3, 1);
        UnitQuaternion[] samples = new UnitQuaternion[3];
        for (int i = 0; i < 3; i++) {
            // A quaternion holds the cosine and sine of half the turn angle, so a turn of 0.01
            // rad/s over 10·i seconds has half angle 0.05·i.
            double half = 0.005 * 10.0 * i;
            // q and -q are the same rotation, so negating the middle sample must not change the
            // interpolated rotation.
            double sign = i == 1 ? -1.0 : 1.0;
            samples[i] = new UnitQuaternion(sign * Math.cos(half), 0.0, 0.0, sign * Math.sin(half));
            // The angular velocity about Z is 0.1, 0.11 and 0.12 at the three samples.
            data.setItem(i, date(10.0 * i), samples[i], new Cartesian[] {new Cartesian(0.0, 0.0, 0.1 + 0.01 * i)});
        }
        MotionEvaluator2<UnitQuaternion, Cartesian> evaluator =
                new RotationalMotionInterpolator(new LagrangePolynomialApproximation(), 2, data).getEvaluator();
        for (int i = 0; i < 3; i++) {
            UnitQuaternion q = evaluator.evaluate(date(10.0 * i));
            // Components are compared with their signs, so at each sample date the evaluator must
            // return the quaternion as given, including the negated middle one.
            assertEquals(samples[i].getW(), q.getW(), TOLERANCE);
            assertEquals(samples[i].getZ(), q.getZ(), TOLERANCE);
        }
        Motion2<UnitQuaternion, Cartesian> motion = evaluator.evaluate(date(5.0), 1);
        UnitQuaternion q = motion.getValue();
        // The interpolated quaternion must have unit length.
        assertEquals(1.0, q.getW() * q.getW() + q.getX() * q.getX() + q.getY() * q.getY() + q.getZ() * q.getZ(), TOLERANCE);
        // The turn angle 2·atan2(z, w) at 5 s should be 0.01 rad/s × 5 s = 0.05 rad; the looser
        // tolerance allows for interpolating the quaternion rather than the angle.
        assertEquals(0.05, 2.0 * Math.atan2(q.getZ(), q.getW()), 1e-4);
        // The first derivative is the angular velocity; 0.1, 0.11 and 0.12 lie on a line, giving
        // 0.105 at 5 s.
        assertCartesian(0.0, 0.0, 0.105, motion.getFirstDerivative());
        // The samples end at 20 s, so 20.5 s is outside the span.
        assertFalse(evaluator.isAvailable(date(20.5)));
    }
}
