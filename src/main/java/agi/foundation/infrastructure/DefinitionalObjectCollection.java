package agi.foundation.infrastructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A definitional object that holds a list of items; two collections have the same definition
 * when their items do, in order.
 *
 * @param <T> The type of the items.
 */
public abstract class DefinitionalObjectCollection<T> extends DefinitionalObject implements Iterable<T> {
    private final ArrayList<T> m_items;

    /**
     * Initializes an empty collection.
     */
    protected DefinitionalObjectCollection() {
        m_items = new ArrayList<T>();
    }

    /**
     * Initializes a collection holding the given items.
     *
     * @param items The items.
     */
    protected DefinitionalObjectCollection(@Nonnull List<T> items) {
        m_items = new ArrayList<T>(items);
    }

    /**
     * Initializes a copy of a collection; each item is updated through the copy context.
     *
     * @param existingInstance The collection to copy.
     * @param context The copy context.
     */
    protected DefinitionalObjectCollection(@Nonnull DefinitionalObjectCollection<T> existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
        m_items = new ArrayList<T>(existingInstance.m_items.size());
        for (T item : existingInstance.m_items) {
            m_items.add(context.updateReference(item));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        if (!(other instanceof DefinitionalObjectCollection)) {
            return false;
        }
        DefinitionalObjectCollection<T> collection = (DefinitionalObjectCollection<T>) other;
        if (collection.m_items.size() != m_items.size()) {
            return false;
        }
        for (int i = 0; i < m_items.size(); i++) {
            if (!areSameDefinition(m_items.get(i), collection.m_items.get(i))) {
                return false;
            }
        }
        return checkForSameDefinition(collection);
    }

    /**
     * Tells whether another collection, whose items have the same definitions, is the same
     * definition as this one.
     *
     * @param other The other collection.
     * @return Whether the definitions are the same.
     */
    protected abstract boolean checkForSameDefinition(DefinitionalObjectCollection<T> other);

    @Override
    protected int computeCurrentDefinitionHashCode() {
        int[] hashCodes = new int[m_items.size() + 1];
        hashCodes[0] = super.computeCurrentDefinitionHashCode();
        for (int i = 0; i < m_items.size(); i++) {
            hashCodes[i + 1] = getDefinitionHashCode(m_items.get(i));
        }
        return HashCode.combine(hashCodes);
    }

    /**
     * Gets the number of items.
     */
    public final int size() {
        return m_items.size();
    }

    /**
     * Gets the item at an index.
     *
     * @param index The index.
     * @return The item.
     */
    public final T get(int index) {
        return m_items.get(index);
    }

    /**
     * Adds an item to the end of the collection.
     *
     * @param item The item.
     */
    public final void add(T item) {
        throwIfFrozen();
        m_items.add(item);
    }

    @Override
    public final Iterator<T> iterator() {
        return java.util.Collections.unmodifiableList(m_items).iterator();
    }
}
