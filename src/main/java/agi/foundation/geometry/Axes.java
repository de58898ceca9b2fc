package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;

import javax.annotation.Nonnull;

/**
 * A set of axes that rotate over time: their orientation, with its derivatives, relative to other axes.
 */
public abstract class Axes extends DefinitionalObject {
    /**
     * Initializes a new instance.
     */
    protected Axes() {
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The instance to copy.
     * @param context The copy context.
     */
    protected Axes(@Nonnull Axes existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        return other instanceof Axes && checkForSameDefinition((Axes) other);
    }

    /**
     * Tells whether another instance has the same definition as this one.
     *
     * @param other The other instance.
     * @return Whether the definitions are the same.
     */
    protected abstract boolean checkForSameDefinition(Axes other);

    /**
     * Gets an evaluator of this object.
     *
     * @param group The group in which the evaluator is created.
     * @return The evaluator.
     */
    public abstract AxesEvaluator getEvaluator(EvaluatorGroup group);
}
