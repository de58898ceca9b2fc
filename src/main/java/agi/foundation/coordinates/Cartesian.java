package agi.foundation.coordinates;

/**
 * A set of rectangular 3-dimensional coordinates.
 */
public class Cartesian {
    private final double m_x;
    private final double m_y;
    private final double m_z;

    /**
     * Initializes the zero vector.
     */
    public Cartesian() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param x The coordinate along the X-axis.
     * @param y The coordinate along the Y-axis.
     * @param z The coordinate along the Z-axis.
     */
    public Cartesian(double x, double y, double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Gets the coordinate along the X-axis.
     *
     * @return The coordinate along the X-axis.
     */
    public final double getX() {
        return m_x;
    }

    /**
     * Gets the coordinate along the Y-axis.
     *
     * @return The coordinate along the Y-axis.
     */
    public final double getY() {
        return m_y;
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
