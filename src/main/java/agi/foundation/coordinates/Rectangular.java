package agi.foundation.coordinates;

/**
 * A set of rectangular 2-dimensional coordinates.
 */
public class Rectangular {
    private final double m_x;
    private final double m_y;

    /**
     * Initializes the zero vector.
     */
    public Rectangular() {
        this(0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param x The coordinate along the X-axis.
     * @param y The coordinate along the Y-axis.
     */
    public Rectangular(double x, double y) {
        m_x = x;
        m_y = y;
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
}
