package agi.foundation.time;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * A date in GPS time as a week number and the seconds into that week, counted from the GPS epoch,
 * midnight of 6 January 1980 (the start of week 0). Immutable.
 */
public final class GlobalPositioningSystemDate {
    /** The Julian day number of 6 January 1980. */
    private static final int s_epochDay = 2444245;
    private static final double s_secondsPerDay = 86400.0;

    private final int m_week;
    private final double m_secondsOfWeek;

    /**
     * Initializes the GPS epoch: week 0, second 0.
     */
    public GlobalPositioningSystemDate() {
        m_week = 0;
        m_secondsOfWeek = 0.0;
    }

    /**
     * Initializes the GPS date of the instant of a JulianDate in any standard.
     *
     * @param date The date.
     */
    public GlobalPositioningSystemDate(@Nonnull JulianDate date) {
        if (date == null) {
            throw new ArgumentNullException("date");
        }
        JulianDate gpsTime = date.toTimeStandard(TimeStandard.getGlobalPositioningSystemTime());
        int days = gpsTime.getDay() - s_epochDay;
        m_week = Math.floorDiv(days, 7);
        m_secondsOfWeek = Math.floorMod(days, 7) * s_secondsPerDay + gpsTime.getSecondsOfDay();
    }

    /**
     * Gets the same instant as a JulianDate.
     *
     * @return The date, in GPS time.
     */
    @Nonnull
    public final JulianDate toJulianDate() {
        return new JulianDate(s_epochDay + 7 * m_week, m_secondsOfWeek, TimeStandard.getGlobalPositioningSystemTime());
    }
}
