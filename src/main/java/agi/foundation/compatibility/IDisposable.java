package agi.foundation.compatibility;

/**
 * An object that holds resources which are released by {@link #dispose()}.
 */
public interface IDisposable extends AutoCloseable {
    /**
     * Releases the resources held by this object.
     */
    void dispose();

    /**
     * Releases the resources held by this object; the same as {@link #dispose()}.
     */
    @Override
    default void close() {
        dispose();
    }
}
