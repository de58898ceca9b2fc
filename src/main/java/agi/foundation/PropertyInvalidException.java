package agi.foundation;

/**
 * Thrown when a property of an object is not valid for the operation asked of it.
 */
public class PropertyInvalidException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    private final String m_propertyName;

    /**
     * Initializes a new instance.
     *
     * @param message The message that describes the error.
     * @param propertyName The name of the property that is not valid.
     */
    public PropertyInvalidException(String message, String propertyName) {
        super(message);
        m_propertyName = propertyName;
    }

    /**
     * Gets the name of the property that is not valid.
     */
    public final String getPropertyName() {
        return m_propertyName;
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
            throw new PropertyInvalidException("The property " + propertyName + " must not be null.", propertyName);
        }
    }
}
