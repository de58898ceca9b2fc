package agi.foundation.coordinates;

/**
 * A position given by longitude, latitude and height above a reference surface.
 */
public class Cartographic {
    private final double m_longitude;
    private final double m_latitude;
    private final double m_height;

    /**
     * Initializes the point of zero longitude, latitude and height.
     */
    public Cartographic() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param longitude The longitude, in radians.
     * @param latitude The latitude, in radians.
     * @param height The height above the reference surface, in meters.
     */
    public Cartographic(double longitude, double latitude, double height) {
        m_longitude = longitude;
        m_latitude = latitude;
        m_height = height;
    }

    /**
     * Gets the longitude, in radians.
     *
     * @return The longitude, in radians.
     */
    public final double getLongitude() {
        return m_longitude;
    }

    /**
     * Gets the latitude, in radians.
     *
     * @return The latitude, in radians.
     */
    public final double getLatitude() {
        return m_latitude;
    }

    /**
     * Gets the height above the reference surface, in meters.
     *
     * @return The height above the reference surface, in meters.
     */
    public final double getHeight() {
        return m_height;
    }
}
