package agi.foundation.compatibility;

import agi.foundation.Localization;

import java.util.Map;

/**
 * Helpers for maps.
 */
public final class MapHelper {
    private MapHelper() {
    }

    /**
     * Adds a key and value to the map.
     *
     * @param map The map.
     * @param key The key.
     * @param value The value.
     * @throws ArgumentException When the map already has the key.
     */
    public static <K, V> void add(Map<K, V> map, K key, V value) {
        if (map.containsKey(key)) {
            throw new ArgumentException(Localization.getKeyAlreadyExistsInDictionary(), "key");
        }
        map.put(key, value);
    }

    /**
     * Removes a key from the map.
     *
     * @param map The map.
     * @param key The key.
     * @return Whether the map had the key.
     */
    public static <K, V> boolean remove(Map<K, V> map, K key) {
        if (!map.containsKey(key)) {
            return false;
        }
        map.remove(key);
        return true;
    }

    /**
     * Looks up a key.
     *
     * @param map The map.
     * @param key The key.
     * @param value Receives in its first element the value, or null when the key is absent.
     * @return Whether the map has the key.
     */
    public static <K, V> boolean tryGetValue(Map<K, V> map, K key, V[] value) {
        boolean found = map.containsKey(key);
        value[0] = found ? map.get(key) : null;
        return found;
    }
}
