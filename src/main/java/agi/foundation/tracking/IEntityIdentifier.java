package agi.foundation.tracking;

/** 
 Represents an object that has a unique entity identifier.
 
*/
public interface IEntityIdentifier
{
    /** 
     Gets the unique identifier for this entity.
     
     @return The unique identifier for this entity.
    */
    Object getEntityIdentifier();

}
