package agi.foundation.infrastructure;

import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator that takes the values of two parameters with each evaluation.
 *
 * @param <P1> The type of the first parameter.
 * @param <P2> The type of the second parameter.
 * @param <T> The type of the value.
 * @param <TIntervals> The type of the intervals of the underlying evaluator.
 */
public interface IParameterizedEvaluatorWithIntervals2<P1, P2, T, TIntervals> {
    /**
     * Evaluates the value at a date with the given parameter values.
     *
     * @param date The date.
     * @param parameter1 The value of the first parameter.
     * @param parameter2 The value of the second parameter.
     * @return The value.
     */
    T evaluate(@Nonnull JulianDate date, P1 parameter1, P2 parameter2);
}
