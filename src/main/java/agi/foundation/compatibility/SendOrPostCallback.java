package agi.foundation.compatibility;

/**
 * A callback that a message queue runs.
 */
public abstract class SendOrPostCallback extends Delegate {
    /**
     * Invokes the callback.
     *
     * @param state The state handed in with the message.
     */
    public abstract void invoke(Object state);
}
