package agi.foundation.compatibility;

/**
 * An enumeration whose constants each stand for an integer value.
 */
public interface Enumeration {
    /**
     * Gets the integer value of this constant.
     *
     * @return The integer value.
     */
    int getValue();
}
