package agi.foundation.tracking;

import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has a position.
 */
public interface IEntityPosition
{
    /** 
     Gets the entity's position.
     @return The entity's position.
    */
    @Nonnull
    TransactedProperty<Cartesian> getPosition();

}
