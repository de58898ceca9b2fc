package agi.foundation.infrastructure;

/**
 * An object that can be frozen, after which it cannot be changed.
 */
public interface IFreezable {
    /**
     * Gets whether the object is frozen.
     */
    boolean getIsFrozen();

    /**
     * Freezes the object, so that later attempts to change it throw.
     */
    void freeze();
}
