package agi.foundation.compatibility;

/**
 * Thrown when a null argument is passed where null is not allowed.
 */
public class ArgumentNullException extends ArgumentException {
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance.
     *
     * @param paramName The name of the null argument.
     */
    public ArgumentNullException(String paramName) {
        super("Value cannot be null.", paramName);
    }
}
