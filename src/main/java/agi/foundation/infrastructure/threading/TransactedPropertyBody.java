package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Contains a generic value that can be made transactional. This is used in conjunction with TransactedProperty.
 */
@Deprecated @Internal
public class TransactedPropertyBody<T>
{
    /** The version corresponding to the value. */
    public long Version;
    /** The next lower version. */
    public volatile TransactedPropertyBody<T> Next;
    /** The value. */
    public T Value;
    
    public TransactedPropertyBody() {}
    
    /**
     * Version stays 0, making this body visible to every transaction number.
     */
    public TransactedPropertyBody(T value) {
        Value = value;
    }
}
