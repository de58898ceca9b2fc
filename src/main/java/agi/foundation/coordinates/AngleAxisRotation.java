package agi.foundation.coordinates;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * A rotation by an angle about an axis, right-handed: positive angles turn counterclockwise when
 * seen from the tip of the axis.
 */
public class AngleAxisRotation {
    private final double m_angle;
    @Nonnull private final UnitCartesian m_axis;

    /**
     * Initializes the identity rotation: a zero angle about the X-axis.
     */
    public AngleAxisRotation() {
        this(0.0, new UnitCartesian());
    }

    /**
     * Initializes a rotation by the given angle about the given axis.
     *
     * @param angle The angle of rotation, in radians.
     * @param axis The axis of rotation.
     */
    public AngleAxisRotation(double angle, @Nonnull UnitCartesian axis) {
        if (axis == null) {
            throw new ArgumentNullException("axis");
        }
        m_angle = angle;
        m_axis = axis;
    }

    /**
     * Gets the angle of rotation.
     *
     * @return The angle of rotation, in radians.
     */
    public final double getAngle() {
        return m_angle;
    }

    /**
     * Gets the axis of rotation.
     *
     * @return The axis of rotation.
     */
    @Nonnull
    public final UnitCartesian getAxis() {
        return m_axis;
    }
}
