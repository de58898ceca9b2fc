package agi.foundation.tracking;

import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has an orientation.
 */
public interface IEntityOrientation
{
    /** 
     Gets the entity's orientation.
     @return The entity's orientation.
    */
    @Nonnull
    TransactedProperty<UnitQuaternion> getOrientation();

}
