package agi.foundation.geometry.shapes;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;

import javax.annotation.Nonnull;

/**
 * The field of view of a sensor whose shape changes over time.
 */
public abstract class DynamicSensorFieldOfView extends DefinitionalObject {
    /**
     * Initializes a new instance.
     */
    protected DynamicSensorFieldOfView() {
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The instance to copy.
     * @param context The copy context.
     */
    protected DynamicSensorFieldOfView(@Nonnull DynamicSensorFieldOfView existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        return other instanceof DynamicSensorFieldOfView && checkForSameDefinition((DynamicSensorFieldOfView) other);
    }

    /**
     * Tells whether another instance has the same definition as this one.
     *
     * @param other The other instance.
     * @return Whether the definitions are the same.
     */
    protected abstract boolean checkForSameDefinition(DynamicSensorFieldOfView other);

    /**
     * Gets a field of view that represents the shape over all time, or null when there is none.
     */
    public abstract SensorFieldOfView getRepresentativeFieldOfView();

    /**
     * Gets an evaluator of the field of view.
     *
     * @param group The group in which the evaluator is created.
     * @return The evaluator.
     */
    public abstract DynamicSensorFieldOfViewEvaluator getEvaluator(EvaluatorGroup group);
}
