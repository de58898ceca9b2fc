package agi.foundation.infrastructure;

/**
 * Visits the definitional objects that an object depends on.
 */
public abstract class DependencyEnumerator {
    /**
     * Visits a dependency; null is skipped.
     *
     * @param dependency The dependency.
     */
    public final void enumerate(DefinitionalObject dependency) {
        if (dependency != null) {
            visit(dependency);
        }
    }

    /**
     * Visits an object of any type that may be a dependency: only a definitional object is one.
     *
     * @param dependency The object.
     */
    public final void enumerateAnyObject(Object dependency) {
        if (dependency instanceof DefinitionalObject) {
            visit((DefinitionalObject) dependency);
        }
    }

    /**
     * Handles one dependency.
     *
     * @param dependency The dependency, not null.
     */
    protected abstract void visit(DefinitionalObject dependency);
}
