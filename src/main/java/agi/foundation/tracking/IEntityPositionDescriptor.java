package agi.foundation.tracking;

import agi.foundation.geometry.ReferenceFrame;

/** 
 Represents a descriptor for a tracking entity type that has a position relative to a reference frame.
 
 @see IEntityOrientationDescriptor
*/
public interface IEntityPositionDescriptor
{
    /** 
     Gets the reference frame in which the entity's position vector is based.
    */
    ReferenceFrame getPositionReferenceFrame();

}
