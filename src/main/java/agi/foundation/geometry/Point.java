package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;

import javax.annotation.Nonnull;

/**
 * A point that moves over time: its position, with its derivatives, in a reference frame.
 */
public abstract class Point extends DefinitionalObject {
    /**
     * Initializes a new instance.
     */
    protected Point() {
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The instance to copy.
     * @param context The copy context.
     */
    protected Point(@Nonnull Point existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        return other instanceof Point && checkForSameDefinition((Point) other);
    }

    /**
     * Tells whether another instance has the same definition as this one.
     *
     * @param other The other instance.
     * @return Whether the definitions are the same.
     */
    protected abstract boolean checkForSameDefinition(Point other);

    /**
     * Gets an evaluator of this object.
     *
     * @param group The group in which the evaluator is created.
     * @return The evaluator.
     */
    public abstract PointEvaluator getEvaluator(EvaluatorGroup group);
}
