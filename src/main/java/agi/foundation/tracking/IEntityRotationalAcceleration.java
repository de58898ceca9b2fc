package agi.foundation.tracking;

import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has rotational acceleration.
 */
public interface IEntityRotationalAcceleration extends IEntityRotationalVelocity
{
    /** 
     Gets the entity's rotational acceleration.
     @return The entity's rotational acceleration.
    */
    @Nonnull
    TransactedProperty<Cartesian> getRotationalAcceleration();

}
