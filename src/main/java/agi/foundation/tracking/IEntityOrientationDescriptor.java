package agi.foundation.tracking;

import agi.foundation.geometry.Axes;

/** 
 Represents a descriptor for a tracking entity type that has an orientation relative to a set of axes.
 
 @see IEntityPositionDescriptor
*/
public interface IEntityOrientationDescriptor
{
    /** 
     Gets the axes on which the entity's orientation is based.
    */
    Axes getOrientationAxes();

}
