package agi.foundation.coordinates;

/**
 * A set of cylindrical 3-dimensional coordinates.
 */
public class Cylindrical {
    private final double m_clock;
    private final double m_radial;
    private final double m_z;

    /**
     * Initializes the origin: every coordinate zero.
     */
    public Cylindrical() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param clock The angle in the XY plane from the X-axis toward the Y-axis, in radians.
     * @param radial The distance from the Z-axis.
     * @param z The coordinate along the Z-axis.
     */
    public Cylindrical(double clock, double radial, double z) {
        m_clock = clock;
        m_radial = radial;
        m_z = z;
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
     * Gets the distance from the Z-axis.
     *
     * @return The distance from the Z-axis.
     */
    public final double getRadial() {
        return m_radial;
    }

    /**
     * Gets the coordinate along the Z-axis.
     *
     * @return The coordinate along the Z-axis.
     */
    public final double getZ() {
        return m_z;
    }
}
