package agi.foundation;

/**
 * An angle given as whole revolutions, degrees and minutes of arc, and seconds of arc.
 */
public class DegreesMinutesSeconds {
    private final int m_revolutions;
    private final int m_degrees;
    private final int m_minutes;
    private final double m_seconds;

    /**
     * Initializes the zero angle.
     */
    public DegreesMinutesSeconds() {
        this(0, 0, 0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param revolutions The number of whole revolutions.
     * @param degrees The number of whole degrees.
     * @param minutes The number of whole minutes of arc.
     * @param seconds The seconds of arc.
     */
    public DegreesMinutesSeconds(int revolutions, int degrees, int minutes, double seconds) {
        m_revolutions = revolutions;
        m_degrees = degrees;
        m_minutes = minutes;
        m_seconds = seconds;
    }

    /**
     * Gets the number of whole revolutions.
     *
     * @return The number of whole revolutions.
     */
    public final int getRevolutions() {
        return m_revolutions;
    }

    /**
     * Gets the number of whole degrees.
     *
     * @return The number of whole degrees.
     */
    public final int getDegrees() {
        return m_degrees;
    }

    /**
     * Gets the number of whole minutes of arc.
     *
     * @return The number of whole minutes of arc.
     */
    public final int getMinutes() {
        return m_minutes;
    }

    /**
     * Gets the seconds of arc.
     *
     * @return The seconds of arc.
     */
    public final double getSeconds() {
        return m_seconds;
    }
}
