package agi.foundation.tracking;

import agi.foundation.geometry.shapes.SensorFieldOfView;
import agi.foundation.infrastructure.threading.TransactedProperty;

import javax.annotation.Nonnull;

/** 
 Represents a tracking entity that has a sensor volume.
 */
public interface IEntitySensorFieldOfView extends IEntityPosition, IEntityOrientation
{
    /** 
     Gets the entity's field of view.
     @return The entity's field of view.
    */
    @Nonnull
    TransactedProperty<SensorFieldOfView> getFieldOfView();

}
