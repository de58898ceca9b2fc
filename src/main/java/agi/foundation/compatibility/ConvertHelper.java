package agi.foundation.compatibility;

/**
 * Converts boxed values between numeric types. A {@link Number} converts to the requested type, a
 * {@link Boolean} to 1 or 0, a {@link Character} to its code, an {@link Enumeration} to its value
 * and a {@link String} by parsing.
 */
public final class ConvertHelper {
    private ConvertHelper() {
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Character) {
            return (int) (Character) value;
        }
        if (value instanceof Enumeration) {
            return ((Enumeration) value).getValue();
        }
        if (value instanceof String) {
            return Double.parseDouble((String) value);
        }
        if (value == null) {
            return 0;
        }
        throw new ClassCastException("Cannot convert " + value.getClass().getName() + " to a number.");
    }

    /**
     * Converts the value to a boolean: a number is true when it is not zero.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean(((String) value).trim());
        }
        return toNumber(value).doubleValue() != 0.0;
    }

    /**
     * Converts the value to a byte.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static byte toByte(Object value) {
        return toNumber(value).byteValue();
    }

    /**
     * Converts the value to a 16-bit integer.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static short toInt16(Object value) {
        return toNumber(value).shortValue();
    }

    /**
     * Converts the value to a 32-bit integer.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static int toInt32(Object value) {
        return toNumber(value).intValue();
    }

    /**
     * Converts the value to a 64-bit integer.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static long toInt64(Object value) {
        return toNumber(value).longValue();
    }

    /**
     * Converts the value to a single-precision number.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static float toSingle(Object value) {
        return toNumber(value).floatValue();
    }

    /**
     * Converts the value to a double-precision number.
     *
     * @param value The value.
     * @return The converted value.
     */
    public static double toDouble(Object value) {
        return toNumber(value).doubleValue();
    }
}
