package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Whether access exists between the objects of an access computation.
 */
public enum AccessClassification implements Enumeration
{
    /**
     * Access does not exist.
     */
    NO_ACCESS(0),

    /**
     * Access exists.
     */
    ACCESS_EXISTS(1);

    private final int value;

    private AccessClassification(int value)
    {
        this.value = value;
    }

    @Override
    public int getValue()
    {
        return value;
    }

    /**
     * Maps the stored integer back to its constant; this is the inverse of getValue.
     *
     * @param value The integer value.
     * @return The constant with that value.
     * @throws IllegalArgumentException When no constant has the value.
     */
    @Nonnull
    public static AccessClassification getFromValue(int value)
    {
        switch (value)
        {
        case 0: return NO_ACCESS;
        case 1: return ACCESS_EXISTS;
        default:
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default constant, the classification when nothing has been computed.
     *
     * @return {@link #NO_ACCESS}.
     */
    @Nonnull
    public static AccessClassification getDefault()
    {
        return NO_ACCESS;
    }
}
