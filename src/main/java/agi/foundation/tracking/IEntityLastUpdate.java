package agi.foundation.tracking;

import agi.foundation.infrastructure.threading.TransactedProperty;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that needs to store the last time the entity state was updated.
 */
public interface IEntityLastUpdate
{
    /** 
     Gets the date/time at which the entity's state was last updated.
    */
    @Nonnull
    TransactedProperty<JulianDate> getLastUpdate();

}
