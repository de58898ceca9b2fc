/*
 * Records one operation that a transaction performed on a dictionary: its kind, its key and value,
 * and the result it had when it ran. Each static factory fills in only the fields its kind uses
 * and leaves the rest null. The caller sets Result afterwards, so the operation can later be
 * replayed and checked against a newer committed state.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

@Deprecated
@Internal
public final class DictionaryUpdate<TKey,TValue>
{
	private DictionaryUpdate(@Nonnull DictionaryUpdateType type, TKey key, TValue value)
	{
		Type = type;
		Key = key;
		Value = value;
	}

	@Nonnull
	public static <TKey,TValue> DictionaryUpdate<TKey,TValue> add(TKey key, TValue value)
	{
		return new DictionaryUpdate<TKey,TValue>(DictionaryUpdateType.ADD, key, value);
	}

	@Nonnull
	public static <TKey,TValue> DictionaryUpdate<TKey,TValue> remove(TKey key)
	{
		return new DictionaryUpdate<TKey,TValue>(DictionaryUpdateType.REMOVE, key, null);
	}

	@Nonnull
	public static <TKey,TValue> DictionaryUpdate<TKey,TValue> clear()
	{
		return new DictionaryUpdate<TKey,TValue>(DictionaryUpdateType.CLEAR, null, null);
	}

	@Nonnull
	public static <TKey,TValue> DictionaryUpdate<TKey,TValue> ensure(TKey key, TValue value)
	{
		return new DictionaryUpdate<TKey,TValue>(DictionaryUpdateType.ENSURE, key, value);
	}

	@Nonnull
	public static <TKey,TValue> DictionaryUpdate<TKey,TValue> ensureAll()
	{
		return new DictionaryUpdate<TKey,TValue>(DictionaryUpdateType.ENSURE_ALL, null, null);
	}

	@Nonnull
	public DictionaryUpdateType Type = DictionaryUpdateType.getDefault();

	public TKey Key;
	public TValue Value;

	/**
	 * Starts as SUCCESS; callers overwrite it once the operation has run.
	 */
	@Nonnull
	public DictionaryUpdateResult Result = DictionaryUpdateResult.getDefault();
}
