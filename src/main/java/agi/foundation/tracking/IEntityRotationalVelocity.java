package agi.foundation.tracking;

import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has rotational velocity.
 */
public interface IEntityRotationalVelocity extends IEntityOrientation
{
    /** 
     Gets the entity's rotational velocity.
     @return The entity's rotational velocity.
    */
    @Nonnull
    TransactedProperty<Cartesian> getRotationalVelocity();

}
