package agi.foundation;

import licensing.LicenseServer;

import javax.annotation.Nonnull;

/**
 * Gives access to the licensed components of the library.
 */
public final class ComponentLibrary {
    private static final LicensedComponent s_tracking = new LicensedComponent("Tracking");

    private ComponentLibrary() {
    }

    /**
     * Gets the tracking component, whose licence every start of the tracking library validates.
     */
    @Nonnull
    public static LicensedComponent getTracking() {
        return s_tracking;
    }

    /**
     * A component of the library that needs a licence.
     */
    public static final class LicensedComponent {
        @Nonnull
        private final String m_feature;

        private LicensedComponent(@Nonnull String feature) {
            m_feature = feature;
        }

        /**
         * Checks a token of this component out from the licence server.
         *
         * @throws IllegalStateException When the licence server refuses the token.
         */
        public final void validateLicense() {
            if (LicenseServer.checkOutToken(m_feature) == null) {
                throw new IllegalStateException(Localization.licenseRefused(m_feature));
            }
        }
    }
}
