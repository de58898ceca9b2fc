package agi.foundation.access;

/**
 * The result of an access query over intervals of time.
 */
public class AccessQueryResult {
    /**
     * Initializes a new instance.
     */
    public AccessQueryResult() {
    }
}
