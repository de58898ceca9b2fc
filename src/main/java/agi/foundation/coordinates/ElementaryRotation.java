package agi.foundation.coordinates;

/**
 * A rotation of a set of axes by an angle about one of its own coordinate axes, right-handed:
 * a positive angle about the third axis turns the first axis toward the second.
 */
public class ElementaryRotation {
    private final AxisIndicator m_axis;
    private final double m_angle;

    /**
     * Initializes the identity rotation: a zero angle about the first axis.
     */
    public ElementaryRotation() {
        this(AxisIndicator.getDefault(), 0.0);
    }

    /**
     * Initializes a rotation by the given angle about the given axis.
     *
     * @param axis The coordinate axis of rotation.
     * @param angle The angle of rotation, in radians.
     */
    public ElementaryRotation(AxisIndicator axis, double angle) {
        m_axis = axis;
        m_angle = angle;
    }

    /**
     * Gets the coordinate axis of rotation.
     *
     * @return The coordinate axis of rotation.
     */
    public final AxisIndicator getAxis() {
        return m_axis;
    }

    /**
     * Gets the angle of rotation.
     *
     * @return The angle of rotation, in radians.
     */
    public final double getAngle() {
        return m_angle;
    }
}
