package agi.foundation;

/**
 * Thrown when an object is changed after it was frozen.
 */
public class ObjectFrozenException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    private final transient Object m_frozenObject;

    /**
     * Initializes a new instance.
     *
     * @param frozenObject The frozen object that was to be changed.
     */
    public ObjectFrozenException(Object frozenObject) {
        super("The object is frozen and cannot be changed.");
        m_frozenObject = frozenObject;
    }

    /**
     * Gets the frozen object that was to be changed.
     */
    public final Object getFrozenObject() {
        return m_frozenObject;
    }
}
