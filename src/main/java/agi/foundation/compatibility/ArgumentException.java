package agi.foundation.compatibility;

/**
 * Thrown when an argument is not valid.
 */
public class ArgumentException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    private final String m_paramName;

    /**
     * Initializes a new instance.
     *
     * @param message The message that describes the error.
     * @param paramName The name of the argument that is not valid.
     */
    public ArgumentException(String message, String paramName) {
        super(paramName == null ? message : message + " (Parameter '" + paramName + "')");
        m_paramName = paramName;
    }

    /**
     * Gets the name of the argument that is not valid.
     */
    public final String getParamName() {
        return m_paramName;
    }
}
