package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Names one of the three axes of a set of coordinate axes.
 */
public enum AxisIndicator implements Enumeration
{
    /**
     * The first axis, X.
     */
    FIRST(1),

    /**
     * The second axis, Y.
     */
    SECOND(2),

    /**
     * The third axis, Z.
     */
    THIRD(3);

    private final int value;

    private AxisIndicator(int value)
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
    public static AxisIndicator getFromValue(int value)
    {
        switch (value)
        {
        case 1: return FIRST;
        case 2: return SECOND;
        case 3: return THIRD;
        default:
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default constant, the axis of a default elementary rotation.
     *
     * @return {@link #FIRST}.
     */
    @Nonnull
    public static AxisIndicator getDefault()
    {
        return FIRST;
    }
}
