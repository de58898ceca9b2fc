package agi.foundation;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator of a value with derivatives of another type.
 *
 * @param <T> The type of the value.
 * @param <TDerivative> The type of the derivatives.
 */
public abstract class MotionEvaluator2<T, TDerivative> extends Evaluator<T> {
    /**
     * Initializes a new instance.
     *
     * @param group The group in which the evaluator is created.
     */
    protected MotionEvaluator2(@Nonnull EvaluatorGroup group) {
        super(group);
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The evaluator to copy.
     * @param context The copy context.
     */
    protected MotionEvaluator2(@Nonnull MotionEvaluator2<T, TDerivative> existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    /**
     * Evaluates the value and its derivatives up to an order at a date; fewer derivatives are
     * given when no more are known.
     *
     * @param date The date.
     * @param order The highest derivative asked for.
     * @return The value and derivatives.
     */
    public abstract Motion2<T, TDerivative> evaluate(@Nonnull JulianDate date, int order);
}
