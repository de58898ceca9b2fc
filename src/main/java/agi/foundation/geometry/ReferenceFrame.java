package agi.foundation.geometry;

/**
 * A reference frame in which positions are expressed. Frames are told apart by identity.
 */
public class ReferenceFrame {
    /**
     * Initializes a new instance.
     */
    public ReferenceFrame() {
    }
}
