package agi.foundation;

import agi.foundation.compatibility.IDisposable;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * What every evaluator offers besides its values: where it is available, whether its values
 * change with time, whether it is thread-safe, and its disposal.
 */
public interface IEvaluator extends IThreadAware, IDisposable {
    /**
     * Gets the intervals over which the evaluator is available.
     *
     * @param consideredIntervals The intervals of interest.
     * @return The intervals of availability.
     */
    TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection consideredIntervals);

    /**
     * Tells whether the evaluator is available at a date.
     *
     * @param date The date.
     * @return Whether it is available.
     */
    boolean isAvailable(@Nonnull JulianDate date);

    /**
     * Gets whether the evaluator's values may differ from one date to another.
     */
    boolean getIsTimeVarying();

    /**
     * Replaces the evaluators that this one holds with their copies from the copy context.
     *
     * @param context The copy context.
     */
    void updateEvaluatorReferences(CopyContext context);

    /**
     * Gets an evaluator that may be used to cache this one's values.
     */
    IEvaluator getCachingWrapper();
}
