package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * The outcome of adding a key to a {@link PersistentDictionary}.
 */
public enum PersistentDictionaryAddResult implements Enumeration {
    /**
     * The key was absent, and the new dictionary holds it.
     */
    NEW_KEY(0),

    /**
     * The key was already present, and the dictionary is unchanged.
     */
    KEY_ALREADY_EXISTS(1);

    private final int value;

    private PersistentDictionaryAddResult(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Maps the stored integer back to its constant; this is the inverse of getValue.
     */
    @Nonnull
    public static PersistentDictionaryAddResult getFromValue(int value) {
        switch (value) {
        case 0:
            return NEW_KEY;
        case 1:
            return KEY_ALREADY_EXISTS;
        default:
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }
}
