package agi.foundation.compatibility;

import java.lang.reflect.InvocationTargetException;

/**
 * Helpers for enumerations shaped like {@link Enumeration}s with a static {@code getFromValue(int)}.
 */
public final class EnumHelper {
    private EnumHelper() {
    }

    /**
     * Gets the constant of the enumeration that has the given value.
     *
     * @param type The enumeration's class.
     * @param value The value.
     * @return The constant.
     * @throws RuntimeInvocationTargetException When no constant has the value.
     */
    public static <T> T toObject(Class<T> type, int value) {
        try {
            return type.cast(type.getMethod("getFromValue", int.class).invoke(null, value));
        } catch (InvocationTargetException e) {
            throw new RuntimeInvocationTargetException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " is not an enumeration.", e);
        }
    }
}
