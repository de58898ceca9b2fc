package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * The kind of an ellipsoid.
 *
 * <p>Only the archiver registry names this enumeration so far, so it holds no constants yet.</p>
 */
public enum EllipsoidType implements Enumeration
{
    ;

    private final int value;

    private EllipsoidType(int value)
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
    public static EllipsoidType getFromValue(int value)
    {
        throw new IllegalArgumentException("Undefined enum value.");
    }
}
