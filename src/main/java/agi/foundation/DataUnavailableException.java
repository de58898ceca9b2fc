package agi.foundation;

/**
 * Thrown when data is asked for that is not available, such as a time outside an archive.
 */
public class DataUnavailableException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance.
     */
    public DataUnavailableException() {
        super("The requested data is not available.");
    }
}
