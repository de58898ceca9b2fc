package agi.foundation.time;

import javax.annotation.Nonnull;

/**
 * A time standard: the scale in which a {@link JulianDate} counts its seconds. Each of the four
 * standards is a single instance, so standards compare by identity.
 */
public final class TimeStandard {
    private static final TimeStandard s_coordinatedUniversalTime = new TimeStandard();
    private static final TimeStandard s_internationalAtomicTime = new TimeStandard();
    private static final TimeStandard s_globalPositioningSystemTime = new TimeStandard();
    private static final TimeStandard s_terrestrialTime = new TimeStandard();

    private TimeStandard() {
    }

    /**
     * Gets Coordinated Universal Time (UTC): atomic seconds, with leap seconds inserted to follow
     * the Earth's rotation.
     *
     * @return The UTC standard.
     */
    @Nonnull
    public static TimeStandard getCoordinatedUniversalTime() {
        return s_coordinatedUniversalTime;
    }

    /**
     * Gets International Atomic Time (TAI), the standard the other three are defined from.
     *
     * @return The TAI standard.
     */
    @Nonnull
    public static TimeStandard getInternationalAtomicTime() {
        return s_internationalAtomicTime;
    }

    /**
     * Gets Global Positioning System time: TAI - 19 seconds.
     *
     * @return The GPS time standard.
     */
    @Nonnull
    public static TimeStandard getGlobalPositioningSystemTime() {
        return s_globalPositioningSystemTime;
    }

    /**
     * Gets Terrestrial Time (TT): TAI + 32.184 seconds.
     *
     * @return The TT standard.
     */
    @Nonnull
    public static TimeStandard getTerrestrialTime() {
        return s_terrestrialTime;
    }
}
