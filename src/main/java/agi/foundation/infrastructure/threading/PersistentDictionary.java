package agi.foundation.infrastructure.threading;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * An immutable dictionary: every update returns a new dictionary and leaves this one as it was,
 * so a reference to it can be shared between threads and swapped atomically. Iteration follows
 * the order in which the keys were added.
 *
 * @param <K> The type of the keys.
 * @param <V> The type of the values.
 */
public final class PersistentDictionary<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * The empty dictionary.
     */
    @SuppressWarnings("rawtypes")
    public static final PersistentDictionary Empty = new PersistentDictionary<Object, Object>(new LinkedHashMap<Object, Object>());

    private final Map<K, V> m_map;

    private PersistentDictionary(@Nonnull LinkedHashMap<K, V> map) {
        m_map = Collections.unmodifiableMap(map);
    }

    private LinkedHashMap<K, V> copy() {
        return new LinkedHashMap<K, V>(m_map);
    }

    /**
     * Gets a dictionary that also holds the given key and value.
     *
     * @param key The key.
     * @param value The value.
     * @return The new dictionary.
     * @throws ArgumentException When this dictionary already holds the key.
     */
    @Nonnull
    public final PersistentDictionary<K, V> add(K key, V value) {
        PersistentDictionaryAddResult[] result = { null };
        PersistentDictionary<K, V> dictionary = add(key, value, result);
        if (result[0] != PersistentDictionaryAddResult.NEW_KEY) {
            throw new ArgumentException(Localization.getKeyAlreadyExistsInDictionary(), "key");
        }
        return dictionary;
    }

    /**
     * Gets a dictionary that also holds the given key and value, unless the key is already held.
     *
     * @param key The key.
     * @param value The value.
     * @param result Receives in its first element {@link PersistentDictionaryAddResult#NEW_KEY}
     *        when the key was absent, otherwise {@link PersistentDictionaryAddResult#KEY_ALREADY_EXISTS}.
     * @return The new dictionary, or this one when the key was already held.
     */
    @Nonnull
    public final PersistentDictionary<K, V> add(K key, V value, @Nonnull PersistentDictionaryAddResult[] result) {
        if (m_map.containsKey(key)) {
            result[0] = PersistentDictionaryAddResult.KEY_ALREADY_EXISTS;
            return this;
        }
        LinkedHashMap<K, V> map = copy();
        map.put(key, value);
        result[0] = PersistentDictionaryAddResult.NEW_KEY;
        return new PersistentDictionary<K, V>(map);
    }

    /**
     * Gets a dictionary without the given key.
     *
     * @param key The key.
     * @return The new dictionary, or this same instance when the key is absent.
     */
    @Nonnull
    public final PersistentDictionary<K, V> remove(K key) {
        if (!m_map.containsKey(key)) {
            return this;
        }
        LinkedHashMap<K, V> map = copy();
        map.remove(key);
        return new PersistentDictionary<K, V>(map);
    }

    /**
     * Looks up a key.
     *
     * @param key The key.
     * @param value Receives in its first element the value, or null when the key is absent.
     * @return Whether the dictionary holds the key.
     */
    public final boolean tryGetValue(K key, @Nonnull V[] value) {
        boolean found = m_map.containsKey(key);
        value[0] = found ? m_map.get(key) : null;
        return found;
    }

    /**
     * Tells whether the dictionary holds the key.
     *
     * @param key The key.
     * @return Whether the key is held.
     */
    public final boolean containsKey(K key) {
        return m_map.containsKey(key);
    }

    /**
     * Gets the number of keys.
     */
    public final int getCount() {
        return m_map.size();
    }

    /**
     * Gets the keys.
     */
    @Nonnull
    public final Iterable<K> getKeys() {
        return m_map.keySet();
    }

    /**
     * Gets the values.
     */
    @Nonnull
    public final Iterable<V> getValues() {
        return m_map.values();
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        return m_map.entrySet().iterator();
    }
}
