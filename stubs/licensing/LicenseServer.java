/*
 * Stand-in for the licence server that the library checks its licence tokens out from. That
 * server cannot be had here, so this stand-in always refuses: it hands out no token, for any
 * feature, ever. Nothing configures it otherwise.
 */
package licensing;

/**
 * The client of the licence server, as the library calls it.
 */
public final class LicenseServer {
    private LicenseServer() {
    }

    /**
     * Asks the licence server for a token of the given feature.
     *
     * @param feature The licensed feature.
     * @return The token, or null when the server refuses; this stand-in always refuses.
     */
    public static String checkOutToken(String feature) {
        return null;
    }
}
