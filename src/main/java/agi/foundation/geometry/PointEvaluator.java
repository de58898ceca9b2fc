package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.MotionEvaluator1;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Evaluates a point: its position, and the derivatives of it, in a reference frame.
 */
public abstract class PointEvaluator extends MotionEvaluator1<Cartesian> {
    /**
     * Initializes a new instance.
     *
     * @param group The group in which the evaluator is created.
     */
    protected PointEvaluator(@Nonnull EvaluatorGroup group) {
        super(group);
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The evaluator to copy.
     * @param context The copy context.
     */
    protected PointEvaluator(@Nonnull PointEvaluator existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    /**
     * Gets the intervals over which the values are defined in each ReferenceFrame.
     */
    public abstract TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals();

    /**
     * Creates intervals that say the values are defined in one ReferenceFrame at all times.
     *
     * @param definedIn The ReferenceFrame.
     * @return The intervals.
     */
    protected final TimeIntervalCollection1<ReferenceFrame> createConstantDefinedIn(ReferenceFrame definedIn) {
        TimeIntervalCollection1<ReferenceFrame> result = new TimeIntervalCollection1<ReferenceFrame>();
        result.add(new TimeInterval(JulianDate.getMinValue(), JulianDate.getMaxValue()), definedIn);
        return result;
    }
}
