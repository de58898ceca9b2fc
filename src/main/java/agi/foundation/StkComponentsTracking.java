package agi.foundation;

public final class StkComponentsTracking {
    /**
     * Holds only constants, so the constructor is private and instances are never created.
     */
    private StkComponentsTracking() {
    }

    /**
     * The product version of STK Components.
     */
    public static final String Version = "21.1.408.0";

    /**
     * The display version of STK Components.
     */
    public static final String DisplayVersion = "2021 r1";
}
