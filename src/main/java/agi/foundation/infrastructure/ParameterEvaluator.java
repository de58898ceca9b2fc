package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Evaluator;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * The evaluator of a parameter: it gives the value that the evaluation under way on this thread
 * was handed for the parameter, or the default value outside such an evaluation.
 *
 * @param <T> The type of the parameter's value.
 */
public class ParameterEvaluator<T> extends Evaluator<T> {
    private final T m_defaultValue;
    private final ThreadLocal<ArrayList<T>> m_values = new ThreadLocal<ArrayList<T>>() {
        @Override
        protected ArrayList<T> initialValue() {
            return new ArrayList<T>();
        }
    };

    /**
     * Initializes an evaluator whose default value is null.
     *
     * @param group The group in which the evaluator is created.
     */
    public ParameterEvaluator(@Nonnull EvaluatorGroup group) {
        this(group, null);
    }

    /**
     * Initializes an evaluator with a default value.
     *
     * @param group The group in which the evaluator is created.
     * @param defaultValue The value given outside a parameterized evaluation.
     */
    public ParameterEvaluator(@Nonnull EvaluatorGroup group, T defaultValue) {
        super(group);
        m_defaultValue = defaultValue;
    }

    private ParameterEvaluator(@Nonnull ParameterEvaluator<T> existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
        m_defaultValue = context.updateReference(existingInstance.m_defaultValue);
    }

    @Override
    public Object clone(CopyContext context) {
        return new ParameterEvaluator<T>(this, context);
    }

    /**
     * Gets the value handed in for the innermost evaluation under way on this thread, or the
     * default value.
     */
    @Override
    public T evaluate(@Nonnull JulianDate date) {
        ArrayList<T> values = m_values.get();
        return values.isEmpty() ? m_defaultValue : values.get(values.size() - 1);
    }

    /**
     * Starts an evaluation with the given value on this thread.
     *
     * @param value The parameter's value.
     */
    @Internal
    public final void pushValue(T value) {
        m_values.get().add(value);
    }

    /**
     * Ends the innermost evaluation on this thread.
     */
    @Internal
    public final void popValue() {
        ArrayList<T> values = m_values.get();
        values.remove(values.size() - 1);
    }

    /**
     * A parameter is available at every date.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection consideredIntervals) {
        return EvaluatorHelper.getAvailabilityIntervals(consideredIntervals);
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return true;
    }

    /**
     * The value may change from one evaluation to the next.
     */
    @Override
    public boolean getIsTimeVarying() {
        return true;
    }

    /**
     * Each thread sees the values of its own evaluations.
     */
    @Override
    public boolean getIsThreadSafe() {
        return true;
    }
}
