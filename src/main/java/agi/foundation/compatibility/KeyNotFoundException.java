package agi.foundation.compatibility;

/**
 * Thrown when a key is not present in a collection.
 */
public class KeyNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance.
     */
    public KeyNotFoundException() {
        super("The given key was not present in the dictionary.");
    }
}
