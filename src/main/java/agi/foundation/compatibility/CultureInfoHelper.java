package agi.foundation.compatibility;

import java.util.Locale;

/**
 * Helpers for cultures.
 */
public final class CultureInfoHelper {
    private CultureInfoHelper() {
    }

    /**
     * Gets the culture of the current thread.
     *
     * @return The current locale.
     */
    public static Locale getCurrentCulture() {
        return Locale.getDefault();
    }
}
