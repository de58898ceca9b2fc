package agi.foundation.coordinates;

/**
 * A set of polar 2-dimensional coordinates.
 */
public class Polar {
    private final double m_clock;
    private final double m_radial;

    /**
     * Initializes the origin: both coordinates zero.
     */
    public Polar() {
        this(0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param clock The angle from the X-axis toward the Y-axis, in radians.
     * @param radial The distance from the origin.
     */
    public Polar(double clock, double radial) {
        m_clock = clock;
        m_radial = radial;
    }

    /**
     * Gets the angle from the X-axis toward the Y-axis, in radians.
     *
     * @return The angle from the X-axis toward the Y-axis, in radians.
     */
    public final double getClock() {
        return m_clock;
    }

    /**
     * Gets the distance from the origin.
     *
     * @return The distance from the origin.
     */
    public final double getRadial() {
        return m_radial;
    }
}
