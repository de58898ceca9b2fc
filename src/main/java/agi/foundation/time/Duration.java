package agi.foundation.time;

/**
 * A span of time as whole days and seconds, counted in a {@link TimeStandard}. Immutable; the days
 * and seconds are held as given.
 */
public final class Duration {
    private final int m_days;
    private final double m_seconds;
    private final TimeStandard m_standard;

    /**
     * Initializes a zero duration in TAI.
     */
    public Duration() {
        this(0, 0.0, TimeStandard.getInternationalAtomicTime());
    }

    /**
     * Initializes a duration.
     *
     * @param days The whole days.
     * @param seconds The seconds in addition to the days.
     * @param standard The time standard in which the duration is counted.
     */
    public Duration(int days, double seconds, TimeStandard standard) {
        m_days = days;
        m_seconds = seconds;
        m_standard = standard;
    }

    /**
     * Gets the whole days.
     *
     * @return The days.
     */
    public final int getDays() {
        return m_days;
    }

    /**
     * Gets the seconds in addition to the days.
     *
     * @return The seconds.
     */
    public final double getSeconds() {
        return m_seconds;
    }

    /**
     * Gets the time standard in which the duration is counted.
     *
     * @return The time standard.
     */
    public final TimeStandard getStandard() {
        return m_standard;
    }
}
