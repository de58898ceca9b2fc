package agi.foundation.compatibility;

/**
 * The base class of the data that an event hands to its handlers.
 */
public class EventArgs {
    /**
     * Initializes a new instance.
     */
    public EventArgs() {
    }
}
