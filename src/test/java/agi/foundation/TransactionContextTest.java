/*
 * Checks that constructing a transaction context ends in the licence server's refusal, and that
 * transacted property and dictionary objects reject a null context by parameter name rather than
 * reaching that refusal. Other test classes reuse the refusal assertion defined here.
 */
package agi.foundation;

import agi.foundation.infrastructure.threading.TransactedDictionary;
import agi.foundation.infrastructure.threading.TransactedProperty;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class TransactionContextTest {
    /** Asserts that the action ends in the licence server's refusal. */
    public static void assertLicenseRefused(Runnable action) {
        // The message must equal the localized refusal text for the Tracking feature exactly, so
        // any other IllegalStateException fails the assertion.
        IllegalStateException e = assertThrows(IllegalStateException.class, action::run);
        assertEquals(Localization.licenseRefused("Tracking"), e.getMessage());
    }

    @Test
    void newContextIsRefusedByTheLicenseServer() {
        assertLicenseRefused(TransactionContext::new);
        // A second construction must be refused the same way, so the refusal does not depend on
        // being the first attempt.
        assertLicenseRefused(TransactionContext::new);
    }

    @Test
    void transactedObjectsRejectANullContextBeforeTheLicense() {
        assertEquals("context", assertThrows(agi.foundation.compatibility.ArgumentNullException.class,
                () -> new TransactedProperty<String>(null, null)).getParamName());
        assertEquals("context", assertThrows(agi.foundation.compatibility.ArgumentNullException.class,
                () -> new TransactedDictionary<String, String>(null, null)).getParamName());
    }
}
