package agi.foundation.tracking;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/** 
 An enumeration of the entity matching strategies.
 
*/
public enum MatchingStrategy implements Enumeration 
{
    /** 
     Associate the update with the first matching entity that meets the match criteria.
    */
    FIRST(0),

    /** 
     Associate the update with all matching entities that meet the match criteria.
    */
    MULTIPLE(1);


	private final int value;
	private MatchingStrategy(int value) { this.value = value; }

    @Override
    public int getValue() 
    { 
    	return value; 
    }
	
    /**
     * Maps the stored integer back to its constant; this is the inverse of getValue.
     */
    @Nonnull
	public static MatchingStrategy getFromValue(int value)
	{
		switch (value)
	{
    	case 0: return FIRST;
    	case 1: return MULTIPLE;
		default:
			// Only 0 and 1 are defined; any other value throws rather than silently choosing a
			// default.
			throw new IllegalArgumentException("Undefined enum value.");
	}
	}
    @Nonnull
	public static MatchingStrategy getDefault()
	{
		// FIRST is the default, so an update is associated with one matching entity unless
		// MULTIPLE is requested.
		return FIRST;
	}
    
}
