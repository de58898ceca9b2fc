package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * The base of the evaluators: an evaluator created in an {@link EvaluatorGroup} that gives a
 * value of type {@code T} at a date.
 *
 * @param <T> The type of the value.
 */
public abstract class Evaluator<T> implements IEvaluator {
    /**
     * Initializes a new instance.
     *
     * @param group The group in which the evaluator is created.
     */
    protected Evaluator(@Nonnull EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The evaluator to copy.
     * @param context The copy context.
     */
    protected Evaluator(@Nonnull Evaluator<T> existingInstance, @Nonnull CopyContext context) {
        if (existingInstance == null) {
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null) {
            throw new ArgumentNullException("context");
        }
    }

    /**
     * Evaluates the value at a date.
     *
     * @param date The date.
     * @return The value.
     */
    public abstract T evaluate(@Nonnull JulianDate date);

    /**
     * Creates a copy of this evaluator.
     *
     * @param context The copy context.
     * @return The copy.
     */
    public abstract Object clone(CopyContext context);

    /**
     * Holds no other evaluators, so there is nothing to update.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
    }

    /**
     * Gets this evaluator.
     */
    @Override
    public IEvaluator getCachingWrapper() {
        return this;
    }

    @Override
    public final void dispose() {
        dispose(true);
    }

    /**
     * Releases what the evaluator holds.
     *
     * @param disposing Whether the call comes from {@link #dispose()}.
     */
    protected void dispose(boolean disposing) {
    }
}
