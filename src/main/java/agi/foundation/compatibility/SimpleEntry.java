package agi.foundation.compatibility;

import java.util.AbstractMap;

/**
 * A key and value pair.
 *
 * @param <K> The type of the key.
 * @param <V> The type of the value.
 */
public class SimpleEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {
    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance.
     *
     * @param key The key.
     * @param value The value.
     */
    public SimpleEntry(K key, V value) {
        super(key, value);
    }
}
