package agi.foundation.compatibility;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Helpers for strings.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * Replaces each {@code {n}} in the format with the text of argument n.
     *
     * @param locale The locale that formats the arguments.
     * @param format The format.
     * @param args The arguments.
     * @return The formatted text.
     */
    public static String format(Locale locale, String format, Object... args) {
        return new MessageFormat(format, locale).format(args);
    }
}
