package agi.foundation.infrastructure;

import agi.foundation.ObjectFrozenException;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * An object defined by the values of its properties: two objects with the same definition are
 * interchangeable. It can be copied through a {@link CopyContext} and frozen.
 */
public abstract class DefinitionalObject implements IFreezable {
    private volatile boolean m_isFrozen;
    private int m_frozenHashCode;

    /**
     * Initializes a new instance.
     */
    protected DefinitionalObject() {
    }

    /**
     * Initializes a copy of an existing instance; the copy is not frozen.
     *
     * @param existingInstance The instance to copy.
     * @param context The copy context.
     */
    protected DefinitionalObject(@Nonnull DefinitionalObject existingInstance, @Nonnull CopyContext context) {
        if (existingInstance == null) {
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null) {
            throw new ArgumentNullException("context");
        }
    }

    /**
     * Creates a copy of this instance.
     *
     * @param context The context that tracks the copies.
     * @return The copy.
     */
    public abstract Object clone(CopyContext context);

    /**
     * Tells whether another object of a related type has the same definition as this one.
     *
     * @param other The other object, not null.
     * @return Whether the definitions are the same.
     */
    protected abstract boolean checkForSameDefinition(DefinitionalObject other);

    /**
     * Computes the hash code of the current definition; a derived class combines its own
     * properties with the result of this method.
     *
     * @return The hash code.
     */
    protected int computeCurrentDefinitionHashCode() {
        return getClass().getName().hashCode();
    }

    /**
     * Tells whether another object has the same definition as this one.
     *
     * @param other The other object.
     * @return Whether the definitions are the same.
     */
    public final boolean isSameDefinition(Object other) {
        return other == this || (other instanceof DefinitionalObject && checkForSameDefinition((DefinitionalObject) other));
    }

    /**
     * Gets the hash code of the definition; it is computed once when the object is frozen.
     *
     * @return The hash code.
     */
    public final int getDefinitionHashCode() {
        if (m_isFrozen) {
            return m_frozenHashCode;
        }
        return computeCurrentDefinitionHashCode();
    }

    /**
     * Tells whether two objects have the same definition: definitional objects compare their
     * definitions, anything else compares with equals.
     *
     * @param first The first object.
     * @param second The second object.
     * @return Whether they are the same definition.
     */
    public static boolean areSameDefinition(Object first, Object second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (first instanceof DefinitionalObject) {
            return ((DefinitionalObject) first).isSameDefinition(second);
        }
        return first.equals(second);
    }

    /**
     * Gets the definition hash code of a definitional object, the hash code of anything else, or
     * zero for null.
     *
     * @param item The object.
     * @return The hash code.
     */
    public static int getDefinitionHashCode(Object item) {
        if (item == null) {
            return 0;
        }
        if (item instanceof DefinitionalObject) {
            return ((DefinitionalObject) item).getDefinitionHashCode();
        }
        return item.hashCode();
    }

    /**
     * Hands each definitional object that this one depends on to the enumerator. This base has
     * none.
     *
     * @param enumerator The enumerator.
     */
    public void enumerateDependencies(DependencyEnumerator enumerator) {
    }

    @Override
    public final boolean getIsFrozen() {
        return m_isFrozen;
    }

    @Override
    public final synchronized void freeze() {
        if (!m_isFrozen) {
            m_frozenHashCode = computeCurrentDefinitionHashCode();
            m_isFrozen = true;
        }
    }

    /**
     * Throws when the object is frozen; setters call this first.
     *
     * @throws ObjectFrozenException When the object is frozen.
     */
    protected final void throwIfFrozen() {
        if (m_isFrozen) {
            throw new ObjectFrozenException(this);
        }
    }
}
