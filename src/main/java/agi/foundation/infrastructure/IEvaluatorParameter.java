package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;

/**
 * A parameter whose value each evaluation hands in through the evaluator of an
 * {@link EvaluatorGroup#parameterize} call.
 *
 * @param <T> The type of the parameter's value.
 */
public interface IEvaluatorParameter<T> {
    /**
     * Gets the group's evaluator of this parameter: one for each parameter in a group.
     *
     * @param group The group.
     * @return The evaluator.
     */
    ParameterEvaluator<T> getEvaluator(EvaluatorGroup group);
}
