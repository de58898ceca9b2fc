package agi.foundation.compatibility;

/**
 * Helper for disposing objects that may be null.
 */
public final class DisposeHelper {
    private DisposeHelper() {
    }

    /**
     * Disposes the given object, if it is not null.
     *
     * @param disposable The object to dispose, or null.
     */
    public static void dispose(IDisposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
