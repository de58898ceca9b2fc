package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An {@link Iterable} whose items a subclass produces in {@link #generate()} by calling
 * {@link #yield(Object)}. Each iteration runs {@link #generate()} again, when the iterator is
 * requested.
 *
 * @param <T> The type of the items.
 */
public abstract class GeneratorIterator<T> implements Iterable<T> {
    private ArrayList<T> m_items;

    /**
     * Produces the items, calling {@link #yield(Object)} for each.
     */
    protected abstract void generate();

    /**
     * Produces one item.
     *
     * @param item The item.
     */
    protected final void yield(T item) {
        m_items.add(item);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        m_items = new ArrayList<T>();
        try {
            generate();
            return m_items.iterator();
        } finally {
            m_items = null;
        }
    }
}
