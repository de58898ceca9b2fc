package agi.foundation.compatibility;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * Helpers for date-times.
 */
public final class DateTimeHelper {
    private DateTimeHelper() {
    }

    /**
     * Creates the default date-time: midnight, January 1 of the year 1, UTC.
     *
     * @return The default date-time.
     */
    public static ZonedDateTime create() {
        return ZonedDateTime.of(1, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC);
    }
}
