package agi.foundation.coordinates;

import agi.foundation.compatibility.ArgumentException;

/**
 * A set of rectangular 2-dimensional coordinates of magnitude one: a direction in the plane.
 */
public class UnitRectangular {
    private final double m_x;
    private final double m_y;

    /**
     * Initializes the direction of the X-axis, (1, 0).
     */
    public UnitRectangular() {
        this(1.0, 0.0);
    }

    /**
     * Initializes the direction of the given vector: the components are divided by its magnitude.
     *
     * @param x The coordinate along the X-axis, before normalization.
     * @param y The coordinate along the Y-axis, before normalization.
     * @throws ArgumentException When the vector is zero, so that it has no direction.
     */
    public UnitRectangular(double x, double y) {
        double magnitude = Math.sqrt(x * x + y * y);
        if (magnitude == 0.0) {
            throw new ArgumentException("A zero vector cannot be normalized.", null);
        }
        m_x = x / magnitude;
        m_y = y / magnitude;
    }

    /**
     * Gets the normalized coordinate along the X-axis.
     *
     * @return The normalized coordinate along the X-axis.
     */
    public final double getX() {
        return m_x;
    }

    /**
     * Gets the normalized coordinate along the Y-axis.
     *
     * @return The normalized coordinate along the Y-axis.
     */
    public final double getY() {
        return m_y;
    }
}
