/*
 * Kind of operation that a dictionary update records, with each constant paired with a fixed
 * integer code from 0 to 4. getFromValue reverses getValue and rejects any other code with
 * IllegalArgumentException. getDefault returns ADD, which is also the initial Type of a new
 * DictionaryUpdate.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public enum DictionaryUpdateType implements Enumeration
{
    ADD(0),
	REMOVE(1),
	CLEAR(2),
	ENSURE(3),
	ENSURE_ALL(4);

    DictionaryUpdateType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    private final int value;

    @Nonnull
    public static DictionaryUpdateType getFromValue(int value)
    {
        switch (value)
        {
			case 0:
				return DictionaryUpdateType.ADD;
			case 1:
				return DictionaryUpdateType.REMOVE;
			case 2:
				return DictionaryUpdateType.CLEAR;
			case 3:
				return DictionaryUpdateType.ENSURE;
			case 4:
				return DictionaryUpdateType.ENSURE_ALL;
			default:
                throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    @Nonnull
    public static DictionaryUpdateType getDefault()
    {
		return DictionaryUpdateType.ADD;
    }
}
