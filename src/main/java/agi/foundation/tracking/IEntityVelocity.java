package agi.foundation.tracking;

import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has velocity.
 */
public interface IEntityVelocity extends IEntityPosition
{
    /** 
     Gets the entity's velocity.
     @return The entity's velocity.
    */
    @Nonnull
    TransactedProperty<Cartesian> getVelocity();

}
