/*
 * Tests that the unit coordinate types scale their inputs to length one and reject a zero vector.
 * It also tests that a yaw-pitch-roll rotation, converted to an Euler sequence and back, turns the
 * reference axes the same way. The axes helper builds the expected result independently by
 * rotating the three reference axes with Rodrigues' formula. It rotates about fixed axes for
 * yaw-pitch-roll and about the turned body axes for Euler sequences.
 */
package agi.foundation.coordinates;

import static agi.foundation.coordinates.AxisIndicator.FIRST;
import static agi.foundation.coordinates.AxisIndicator.SECOND;
import static agi.foundation.coordinates.AxisIndicator.THIRD;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import agi.foundation.compatibility.ArgumentException;

import org.junit.jupiter.api.Test;

class CoordinatesTest {
    @Test
    void unitTypesNormalize() {
        // (3, 0, -4) has length 5, so the unit vector is (0.6, 0, -0.8).
        UnitCartesian c = new UnitCartesian(3.0, 0.0, -4.0);
        assertArrayEquals(new double[] { 0.6, 0.0, -0.8 }, new double[] { c.getX(), c.getY(), c.getZ() }, 1e-15);
        UnitRectangular r = new UnitRectangular(-3.0, 4.0);
        assertArrayEquals(new double[] { -0.6, 0.8 }, new double[] { r.getX(), r.getY() }, 1e-15);
        // The norm is sqrt(4 + 4 + 1 + 16) = 5, giving (0.4, -0.4, 0.2, -0.8) in w, x, y, z order.
        UnitQuaternion q = new UnitQuaternion(2.0, -2.0, 1.0, -4.0);
        assertArrayEquals(new double[] { 0.4, -0.4, 0.2, -0.8 }, new double[] { q.getW(), q.getX(), q.getY(), q.getZ() }, 1e-15);
        // A zero vector has no direction, so each constructor must throw ArgumentException instead
        // of dividing by zero.
        assertThrows(ArgumentException.class, () -> new UnitCartesian(0.0, 0.0, 0.0));
        assertThrows(ArgumentException.class, () -> new UnitRectangular(0.0, 0.0));
        assertThrows(ArgumentException.class, () -> new UnitQuaternion(0.0, 0.0, 0.0, 0.0));
    }

    @Test
    void eulerSequenceAndYawPitchRollGiveTheSameRotation() {
        // The helper below follows the documented conventions: Z then X about the fixed axes
        // takes X to Z, Y to -X and Z to -Y.
        assertAxes(new double[][] { { 0, 0, 1 }, { -1, 0, 0 }, { 0, -1, 0 } },
                   axes(false, rotation(THIRD, 90), rotation(FIRST, 90), rotation(SECOND, 0)));

        // Besides the two distinct-axis orders, the sequences include repeated outer axes (3-1-3,
        // 2-3-2) and the same axis twice in a row (1-1-2).
        AxisIndicator[][] sequences = { { THIRD, SECOND, FIRST }, { FIRST, SECOND, THIRD }, { THIRD, FIRST, THIRD },
                                        { SECOND, THIRD, SECOND }, { FIRST, FIRST, SECOND } };
        for (AxisIndicator[] s : sequences) {
            YawPitchRoll ypr = new YawPitchRoll(rotation(s[0], 30), rotation(s[1], -50), rotation(s[2], 120));
            EulerSequence euler = new EulerSequence(ypr);
            YawPitchRoll back = new YawPitchRoll(euler);
            // Yaw-pitch-roll angles are applied about the fixed reference axes and Euler angles
            // about the turned body axes; both conversions must land on the same final axes.
            double[][] expected = axes(false, ypr.getFirstRotation(), ypr.getSecondRotation(), ypr.getThirdRotation());
            assertAxes(expected, axes(true, euler.getFirstRotation(), euler.getSecondRotation(), euler.getThirdRotation()));
            assertAxes(expected, axes(false, back.getFirstRotation(), back.getSecondRotation(), back.getThirdRotation()));
        }
    }

    private static ElementaryRotation rotation(AxisIndicator axis, double degrees) {
        return new ElementaryRotation(axis, Math.toRadians(degrees));
    }

    /**
     * The reference axes turned by each rotation in order, each about the current (body) axis of
     * its index or about the fixed reference axis of its index.
     */
    private static double[][] axes(boolean body, ElementaryRotation... rotations) {
        // Row j holds the current image of reference axis j, starting from the identity.
        double[][] a = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        for (ElementaryRotation r : rotations) {
            // The axis value is 1, 2 or 3, so subtracting one gives the row index 0 to 2.
            int i = r.getAxis().getValue() - 1;
            // In body mode the rotation axis is the already-turned image of that reference axis;
            // otherwise it is the fixed unit axis.
            double[] k = body ? a[i] : new double[] { i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0 };
            double c = Math.cos(r.getAngle()), s = Math.sin(r.getAngle());
            double[][] b = new double[3][];
            for (int j = 0; j < 3; j++) {
                double[] v = a[j];
                // Rodrigues' formula v cos + (k x v) sin + k (k . v)(1 - cos), applied to each
                // current axis; d is the last term's scalar factor.
                double d = (k[0] * v[0] + k[1] * v[1] + k[2] * v[2]) * (1 - c);
                b[j] = new double[] { v[0] * c + (k[1] * v[2] - k[2] * v[1]) * s + k[0] * d,
                                      v[1] * c + (k[2] * v[0] - k[0] * v[2]) * s + k[1] * d,
                                      v[2] * c + (k[0] * v[1] - k[1] * v[0]) * s + k[2] * d };
            }
            // Each rotation acts on the result of the previous one, so the order of the arguments
            // changes the outcome.
            a = b;
        }
        return a;
    }

    private static void assertAxes(double[][] expected, double[][] actual) {
        for (int j = 0; j < 3; j++) {
            // The tolerance allows for rounding through three chained rotations and the
            // conversions under test.
            assertArrayEquals(expected[j], actual[j], 1e-12);
        }
    }
}
