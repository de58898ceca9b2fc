package agi.foundation.tracking;

import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has acceleration.
 */
public interface IEntityAcceleration extends IEntityVelocity
{
    /** 
     Gets the entity's acceleration.
     @return The entity's acceleration.
    */
    @Nonnull
    TransactedProperty<Cartesian> getAcceleration();

}
