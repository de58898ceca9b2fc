package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Delegate;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.IParameterizedEvaluatorWithIntervals2;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A group of evaluators that share their parts: the evaluator built by a callback is built once,
 * and an equal callback, with an equal parameter, gets the same evaluator back.
 */
public class EvaluatorGroup {
    private final HashMap<Object, Object> m_evaluators = new HashMap<Object, Object>();

    /**
     * Initializes an empty group.
     */
    public EvaluatorGroup() {
    }

    /**
     * Gets the evaluator that the callback builds, building it only the first time an equal
     * callback is given.
     *
     * @param callback The callback that builds the evaluator.
     * @return The evaluator.
     */
    @SuppressWarnings("unchecked")
    public final synchronized <T> T createEvaluator(@Nonnull Callback0<T> callback) {
        if (callback == null) {
            throw new ArgumentNullException("callback");
        }
        // Building may create further evaluators in this group, so the map is not updated until
        // the evaluator exists.
        if (!m_evaluators.containsKey(callback)) {
            m_evaluators.put(callback, callback.invoke(this));
        }
        return (T) m_evaluators.get(callback);
    }

    /**
     * Gets the evaluator that the callback builds from the parameter, building it only the first
     * time an equal callback is given with an equal parameter.
     *
     * @param callback The callback that builds the evaluator.
     * @param parameter The parameter handed to the callback.
     * @return The evaluator.
     */
    @SuppressWarnings("unchecked")
    public final synchronized <T, P> T createEvaluator(@Nonnull Callback1<T, P> callback, P parameter) {
        if (callback == null) {
            throw new ArgumentNullException("callback");
        }
        List<Object> key = Arrays.asList(callback, parameter);
        if (!m_evaluators.containsKey(key)) {
            m_evaluators.put(key, callback.invoke(this, parameter));
        }
        return (T) m_evaluators.get(key);
    }

    /**
     * Makes an evaluator whose evaluation takes the values of two parameters: for the time of
     * each evaluation, the group's evaluators of the parameters give those values.
     *
     * @param evaluator The evaluator, built in this group from the parameters' evaluators.
     * @param parameter1 The first parameter.
     * @param parameter2 The second parameter.
     * @return The parameterized evaluator.
     */
    @Nonnull
    public final <P1, P2, T> IParameterizedEvaluatorWithIntervals2<P1, P2, T, ?> parameterize(@Nonnull Evaluator<T> evaluator,
            @Nonnull IEvaluatorParameter<P1> parameter1, @Nonnull IEvaluatorParameter<P2> parameter2) {
        if (evaluator == null) {
            throw new ArgumentNullException("evaluator");
        }
        if (parameter1 == null) {
            throw new ArgumentNullException("parameter1");
        }
        if (parameter2 == null) {
            throw new ArgumentNullException("parameter2");
        }
        return new ParameterizedEvaluator<P1, P2, T>(evaluator, parameter1.getEvaluator(this), parameter2.getEvaluator(this));
    }

    /**
     * Sets the parameters' values for the time of each evaluation of the wrapped evaluator.
     */
    private static final class ParameterizedEvaluator<P1, P2, T> implements IParameterizedEvaluatorWithIntervals2<P1, P2, T, Object> {
        private final Evaluator<T> m_evaluator;
        private final ParameterEvaluator<P1> m_parameter1;
        private final ParameterEvaluator<P2> m_parameter2;

        ParameterizedEvaluator(Evaluator<T> evaluator, ParameterEvaluator<P1> parameter1, ParameterEvaluator<P2> parameter2) {
            m_evaluator = evaluator;
            m_parameter1 = parameter1;
            m_parameter2 = parameter2;
        }

        @Override
        public T evaluate(@Nonnull JulianDate date, P1 parameter1, P2 parameter2) {
            m_parameter1.pushValue(parameter1);
            try {
                m_parameter2.pushValue(parameter2);
                try {
                    return m_evaluator.evaluate(date);
                } finally {
                    m_parameter2.popValue();
                }
            } finally {
                m_parameter1.popValue();
            }
        }
    }

    /**
     * A callback that builds an evaluator in a group.
     *
     * @param <T> The type of the evaluator.
     */
    public abstract static class Callback0<T> extends Delegate {
        /**
         * Initializes a callback for an instance method of the given target.
         *
         * @param target The object on which the method is invoked.
         * @param methodName The name of the method.
         * @param parameterTypes The parameter types of the method.
         */
        public Callback0(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        /**
         * Builds the evaluator.
         *
         * @param group The group.
         * @return The evaluator.
         */
        public abstract T invoke(EvaluatorGroup group);
    }

    /**
     * A callback that builds an evaluator in a group from a parameter.
     *
     * @param <T> The type of the evaluator.
     * @param <P> The type of the parameter.
     */
    public abstract static class Callback1<T, P> extends Delegate {
        /**
         * Initializes a callback for a method declared by the given type.
         *
         * @param targetType The type that declares the method.
         * @param methodName The name of the method.
         * @param parameterTypes The parameter types of the method.
         */
        public Callback1(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>[] parameterTypes) {
            super(targetType, methodName, parameterTypes);
        }

        /**
         * Builds the evaluator.
         *
         * @param group The group.
         * @param parameter The parameter.
         * @return The evaluator.
         */
        public abstract T invoke(EvaluatorGroup group, P parameter);
    }
}
