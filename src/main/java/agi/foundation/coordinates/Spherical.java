package agi.foundation.coordinates;

/**
 * A set of spherical 3-dimensional coordinates.
 */
public class Spherical {
    private final double m_clock;
    private final double m_cone;
    private final double m_magnitude;

    /**
     * Initializes the origin: every coordinate zero.
     */
    public Spherical() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param clock The angle in the XY plane from the X-axis toward the Y-axis, in radians.
     * @param cone The angle from the Z-axis, in radians.
     * @param magnitude The distance from the origin.
     */
    public Spherical(double clock, double cone, double magnitude) {
        m_clock = clock;
        m_cone = cone;
        m_magnitude = magnitude;
    }

    /**
     * Gets the angle in the XY plane from the X-axis toward the Y-axis, in radians.
     *
     * @return The angle in the XY plane from the X-axis toward the Y-axis, in radians.
     */
    public final double getClock() {
        return m_clock;
    }

    /**
     * Gets the angle from the Z-axis, in radians.
     *
     * @return The angle from the Z-axis, in radians.
     */
    public final double getCone() {
        return m_cone;
    }

    /**
     * Gets the distance from the origin.
     *
     * @return The distance from the origin.
     */
    public final double getMagnitude() {
        return m_magnitude;
    }
}
