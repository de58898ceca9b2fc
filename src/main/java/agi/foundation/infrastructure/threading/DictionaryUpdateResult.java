/*
 * Outcome recorded for a dictionary update, with each constant paired with a fixed integer code.
 * getFromValue maps a code back to its constant and throws IllegalArgumentException for any code
 * other than 0 or 1; getDefault gives SUCCESS.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public enum DictionaryUpdateResult implements Enumeration
{
    SUCCESS(0),
	FAILURE(1);

    DictionaryUpdateResult(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    private final int value;

    @Nonnull
    public static DictionaryUpdateResult getFromValue(int value)
    {
        switch (value)
        {
			case 0:
				return DictionaryUpdateResult.SUCCESS;
			case 1:
				return DictionaryUpdateResult.FAILURE;
			default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static DictionaryUpdateResult getDefault()
    {
		return DictionaryUpdateResult.SUCCESS;
    }
}
