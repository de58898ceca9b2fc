package agi.foundation;

/**
 * Thrown when a property of an object is not valid for the operation asked of it.
 */
public class PropertyInvalidException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    private PropertyInvalidException(String message) {
        super(message);
    }

    /**
     * Throws when the value of a property is null.
     *
     * @param value The value of the property.
     * @param propertyName The name of the property.
     * @throws PropertyInvalidException When the value is null.
     */
    public static void validateNonNull(Object value, String propertyName) {
        if (value == null) {
            throw new PropertyInvalidException("The property " + propertyName + " must not be null.");
        }
    }
}
