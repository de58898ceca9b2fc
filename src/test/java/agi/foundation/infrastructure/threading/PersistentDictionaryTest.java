/*
 * Tests an immutable dictionary whose add and remove return a new instance and leave the original
 * unchanged. Adding an existing key is reported through a one-element result array and returns the
 * same instance, while the two-argument add throws instead. Lookups report through a one-element
 * output array. Iteration, keys and values follow insertion order after removals.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ArgumentException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PersistentDictionaryTest {
    /**
     * Empty is a raw shared instance, so assigning it to a typed field needs an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static final PersistentDictionary<String, Integer> EMPTY = PersistentDictionary.Empty;

    @Test
    void addingAnExistingKeyReportsItAndLeavesTheMapAsItWas() {
        // A one-element array serves as the out parameter for the add result.
        PersistentDictionaryAddResult[] result = { null };
        PersistentDictionary<String, Integer> one = EMPTY.add("a", 1, result);
        assertEquals(PersistentDictionaryAddResult.NEW_KEY, result[0]);
        // Adding to EMPTY must leave it with zero entries.
        assertEquals(0, EMPTY.getCount());

        PersistentDictionary<String, Integer> again = one.add("a", 2, result);
        assertEquals(PersistentDictionaryAddResult.KEY_ALREADY_EXISTS, result[0]);
        // A duplicate key gives back the very same instance, keeping the first value 1 rather than
        // 2.
        assertSame(one, again);
        assertThrows(ArgumentException.class, () -> one.add("a", 3));
        Integer[] value = { null };
        assertTrue(one.tryGetValue("a", value));
        assertEquals(1, value[0]);
    }

    @Test
    void removingGivesANewMapOrTheSameInstanceWhenTheKeyIsMissing() {
        PersistentDictionary<String, Integer> two = EMPTY.add("a", 1).add("b", 2);
        assertSame(two, two.remove("missing"));

        PersistentDictionary<String, Integer> one = two.remove("a");
        assertFalse(one.containsKey("a"));
        assertTrue(two.containsKey("a"));
        // The output starts at 7 so the test shows that a failed lookup overwrites it with null.
        Integer[] value = { 7 };
        assertFalse(one.tryGetValue("a", value));
        assertNull(value[0]);
    }

    @Test
    void countKeysValuesAndIterationFollowTheAdditions() {
        // Adding x, y and z and then removing y leaves x=1 and z=3, still in insertion order.
        PersistentDictionary<String, Integer> map = EMPTY.add("x", 1).add("y", 2).add("z", 3).remove("y");
        assertEquals(2, map.getCount());
        List<String> entries = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : map) {
            entries.add(entry.getKey() + "=" + entry.getValue());
        }
        assertEquals(List.of("x=1", "z=3"), entries);
        // Keys and values are copied into lists so their order can be compared.
        assertEquals(List.of("x", "z"), new ArrayList<String>((java.util.Collection<String>) map.getKeys()));
        assertEquals(List.of(1, 3), new ArrayList<Integer>((java.util.Collection<Integer>) map.getValues()));
    }
}
