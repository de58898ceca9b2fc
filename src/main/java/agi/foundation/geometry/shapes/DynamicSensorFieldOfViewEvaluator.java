package agi.foundation.geometry.shapes;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

/**
 * Evaluates the field of view of a sensor at a date.
 */
public abstract class DynamicSensorFieldOfViewEvaluator extends Evaluator<SensorFieldOfView> {
    /**
     * Initializes a new instance.
     *
     * @param group The group in which the evaluator is created.
     */
    protected DynamicSensorFieldOfViewEvaluator(@Nonnull EvaluatorGroup group) {
        super(group);
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The evaluator to copy.
     * @param context The copy context.
     */
    protected DynamicSensorFieldOfViewEvaluator(@Nonnull DynamicSensorFieldOfViewEvaluator existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }
}
