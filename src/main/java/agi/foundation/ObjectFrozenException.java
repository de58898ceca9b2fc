package agi.foundation;

/**
 * Thrown when an object is changed after it was frozen.
 */
public class ObjectFrozenException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance.
     *
     * @param frozenObject The frozen object that was to be changed.
     */
    public ObjectFrozenException(Object frozenObject) {
        super("The " + frozenObject.getClass().getSimpleName() + " is frozen and cannot be changed.");
    }
}
