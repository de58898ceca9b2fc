package agi.foundation.access;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;

import javax.annotation.Nonnull;

/**
 * A query of whether access exists, which the library's caller writes: its evaluator tells, at a
 * date, the classification of access.
 */
public abstract class AccessQuery extends DefinitionalObject {
    /**
     * Initializes a new instance.
     */
    protected AccessQuery() {
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The instance to copy.
     * @param context The copy context.
     */
    protected AccessQuery(@Nonnull AccessQuery existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    /**
     * Gets an evaluator of the query.
     *
     * @param timeObserver The object whose time the query is evaluated in, or null for the
     *        query's own.
     * @param group The group in which the evaluator is created.
     * @return The evaluator of the access classification.
     */
    public abstract Evaluator<AccessClassification> getEvaluator(IServiceProvider timeObserver, EvaluatorGroup group);
}
