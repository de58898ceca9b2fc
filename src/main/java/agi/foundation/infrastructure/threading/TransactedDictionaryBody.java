package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;

import java.util.ArrayList;

@Deprecated
@Internal
public final class TransactedDictionaryBody <TKey, TValue>
{
	/**
	 * Each body holds only the updates made by its own transaction, in order, for replay at
	 * validation.
	 */
	public final ArrayList <DictionaryUpdate <TKey, TValue>> Updates = new ArrayList<DictionaryUpdate <TKey, TValue>>();

	public long Version;

	// Volatile since it is changed after the body is linked into the history
	public volatile TransactedDictionaryBody <TKey, TValue> Next;

	public PersistentDictionary <TKey, TValue> Value;
}
