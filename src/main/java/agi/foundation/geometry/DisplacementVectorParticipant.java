package agi.foundation.geometry;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * One of the two points that a displacement vector joins.
 *
 * <p>Only the archiver registry names this enumeration so far, so it holds no constants yet.</p>
 */
public enum DisplacementVectorParticipant implements Enumeration
{
    ;

    private final int value;

    private DisplacementVectorParticipant(int value)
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
    public static DisplacementVectorParticipant getFromValue(int value)
    {
        throw new IllegalArgumentException("Undefined enum value.");
    }
}
