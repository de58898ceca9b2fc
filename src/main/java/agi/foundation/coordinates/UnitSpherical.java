package agi.foundation.coordinates;

/**
 * A direction given by two spherical angles; its magnitude is one by definition.
 */
public class UnitSpherical {
    private final double m_clock;
    private final double m_cone;

    /**
     * Initializes the direction of the Z-axis: both angles zero.
     */
    public UnitSpherical() {
        this(0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param clock The angle in the XY plane from the X-axis toward the Y-axis, in radians.
     * @param cone The angle from the Z-axis, in radians.
     */
    public UnitSpherical(double clock, double cone) {
        m_clock = clock;
        m_cone = cone;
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
}
