package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Combines what several evaluators say of themselves; null evaluators are skipped.
 */
public final class EvaluatorHelper {
    private EvaluatorHelper() {
    }

    /**
     * Gets the intervals over which every evaluator is available: the intersection of their
     * availability within the considered intervals.
     *
     * @param consideredIntervals The intervals of interest, or null for all time.
     * @param evaluators The evaluators.
     * @return The intervals.
     */
    public static TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection consideredIntervals, IEvaluator... evaluators) {
        TimeIntervalCollection result = consideredIntervals != null ? consideredIntervals
                : new TimeIntervalCollection(new TimeInterval(JulianDate.getMinValue(), JulianDate.getMaxValue()));
        for (IEvaluator evaluator : evaluators) {
            if (evaluator != null) {
                result = result.intersect(evaluator.getAvailabilityIntervals(result));
            }
        }
        return result;
    }

    /**
     * Tells whether every evaluator is available at a date.
     *
     * @param date The date.
     * @param evaluators The evaluators.
     * @return Whether all are available.
     */
    public static boolean allEvaluatorsAreAvailable(@Nonnull JulianDate date, IEvaluator... evaluators) {
        for (IEvaluator evaluator : evaluators) {
            if (evaluator != null && !evaluator.isAvailable(date)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether any evaluator's values change with time.
     *
     * @param evaluators The evaluators.
     * @return Whether any is time-varying.
     */
    public static boolean anyEvaluatorIsTimeVarying(IEvaluator... evaluators) {
        for (IEvaluator evaluator : evaluators) {
            if (evaluator != null && evaluator.getIsTimeVarying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether every evaluator is thread-safe.
     *
     * @param evaluators The evaluators.
     * @return Whether all are thread-safe.
     */
    public static boolean allEvaluatorsAreThreadSafe(IEvaluator... evaluators) {
        for (IEvaluator evaluator : evaluators) {
            if (evaluator != null && !evaluator.getIsThreadSafe()) {
                return false;
            }
        }
        return true;
    }
}
