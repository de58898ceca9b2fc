package agi.foundation.compatibility;

import java.lang.reflect.InvocationTargetException;

/**
 * An unchecked wrapper of an {@link InvocationTargetException}: a method invoked by reflection
 * threw.
 */
public class RuntimeInvocationTargetException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance.
     *
     * @param e The exception thrown by the reflective call.
     */
    public RuntimeInvocationTargetException(InvocationTargetException e) {
        super(e.getCause());
    }
}
