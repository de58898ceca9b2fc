package agi.foundation.infrastructure;

/**
 * Combines hash codes.
 */
public final class HashCode {
    private HashCode() {
    }

    /**
     * Combines hash codes into one, in order.
     *
     * @param hashCodes The hash codes.
     * @return The combined hash code.
     */
    public static int combine(int... hashCodes) {
        int result = 17;
        for (int hashCode : hashCodes) {
            result = result * 31 + hashCode;
        }
        return result;
    }
}
