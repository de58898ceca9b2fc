package agi.foundation.coordinates;

/**
 * A position given by azimuth, elevation and range from an observer.
 */
public class AzimuthElevationRange {
    private final double m_azimuth;
    private final double m_elevation;
    private final double m_range;

    /**
     * Initializes the observer's own position: every coordinate zero.
     */
    public AzimuthElevationRange() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param azimuth The azimuth angle, in radians.
     * @param elevation The elevation angle above the local horizontal plane, in radians.
     * @param range The distance from the observer.
     */
    public AzimuthElevationRange(double azimuth, double elevation, double range) {
        m_azimuth = azimuth;
        m_elevation = elevation;
        m_range = range;
    }

    /**
     * Gets the azimuth angle, in radians.
     *
     * @return The azimuth angle, in radians.
     */
    public final double getAzimuth() {
        return m_azimuth;
    }

    /**
     * Gets the elevation angle above the local horizontal plane, in radians.
     *
     * @return The elevation angle above the local horizontal plane, in radians.
     */
    public final double getElevation() {
        return m_elevation;
    }

    /**
     * Gets the distance from the observer.
     *
     * @return The distance from the observer.
     */
    public final double getRange() {
        return m_range;
    }
}
