package agi.foundation.infrastructure;

import java.util.IdentityHashMap;

import javax.annotation.Nonnull;

/**
 * Tracks the copies made while an object graph is copied: an object that has a registered copy
 * is replaced by it, and any other object is shared by the copy.
 */
public class CopyContext {
    private final IdentityHashMap<Object, Object> m_copies = new IdentityHashMap<Object, Object>();

    /**
     * Registers the copy that stands for an object in the copied graph.
     *
     * @param original The original object.
     * @param copy Its copy.
     */
    public final void addObjectMapping(@Nonnull Object original, Object copy) {
        m_copies.put(original, copy);
    }

    /**
     * Gets the reference that the copy should hold in place of a reference of the original.
     *
     * @param reference The original's reference.
     * @return The registered copy of the object, or the object itself when it has none.
     */
    @SuppressWarnings("unchecked")
    public <T> T updateReference(T reference) {
        if (reference != null && m_copies.containsKey(reference)) {
            return (T) m_copies.get(reference);
        }
        return reference;
    }
}
