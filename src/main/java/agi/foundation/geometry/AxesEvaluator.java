package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.MotionEvaluator2;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Evaluates axes: their rotation from the axes they are defined in, and its rates.
 */
public abstract class AxesEvaluator extends MotionEvaluator2<UnitQuaternion, Cartesian> {
    /**
     * Initializes a new instance.
     *
     * @param group The group in which the evaluator is created.
     */
    protected AxesEvaluator(@Nonnull EvaluatorGroup group) {
        super(group);
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The evaluator to copy.
     * @param context The copy context.
     */
    protected AxesEvaluator(@Nonnull AxesEvaluator existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    /**
     * Gets the intervals over which the values are defined in each Axes.
     */
    public abstract TimeIntervalCollection1<Axes> getDefinedInIntervals();

    /**
     * Creates intervals that say the values are defined in one Axes at all times.
     *
     * @param definedIn The Axes.
     * @return The intervals.
     */
    protected final TimeIntervalCollection1<Axes> createConstantDefinedIn(Axes definedIn) {
        TimeIntervalCollection1<Axes> result = new TimeIntervalCollection1<Axes>();
        result.add(new TimeInterval(JulianDate.getMinValue(), JulianDate.getMaxValue()), definedIn);
        return result;
    }
}
