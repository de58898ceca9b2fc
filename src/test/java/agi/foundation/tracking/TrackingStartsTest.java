/*
 * Checks the order of checks when tracking types are constructed. Null arguments are rejected by
 * parameter name with ArgumentNullException, and otherwise construction ends in the licence
 * refusal. The Tracked interface combines the common entity interfaces, and its type literal
 * supplies the entity type to the descriptor and archive. The schema case runs each common
 * interface's addToSchema with a null schema through one shared assertion.
 */
package agi.foundation.tracking;

import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.threading.TransactionParameter;

import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static agi.foundation.TransactionContextTest.assertLicenseRefused;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TrackingStartsTest {
    /** An entity type with every common interface, as a caller would declare it. */
    interface Tracked extends IEntityIdentifier, IEntityLastUpdate, IEntityPosition, IEntityVelocity, IEntityAcceleration,
            IEntityOrientation, IEntityRotationalVelocity, IEntityRotationalAcceleration {
    }

    /**
     * The anonymous subclass keeps the full generic type argument available at run time.
     */
    private static final TypeLiteral<Tracked> TRACKED = new TypeLiteral<Tracked>() {};

    private static void assertNullArgument(String name, Executable start) {
        // The parameter name must match exactly, so renaming a checked parameter breaks these
        // tests.
        assertEquals(name, assertThrows(ArgumentNullException.class, start).getParamName());
    }

    @Test
    void entitySetRejectsANullContextBeforeTheLicense() {
        assertNullArgument("context", () -> new EntitySet<Tracked>(null));
    }

    @Test
    void descriptorsAndSchemasCheckTheirArgumentsThenTheLicense() {
        assertLicenseRefused(() -> EntityDescriptor.getDefault(TRACKED));
        assertLicenseRefused(() -> new EntitySchema<Tracked>(String.class));
        // With a non-null identifier type the schema reaches the licence refusal; with null it
        // fails first on the argument.
        assertNullArgument("entityIdentifierType", () -> new EntitySchema<Tracked>(null));
        // Takes one interface's static addToSchema and checks that it rejects a null schema under
        // the name "schema".
        Consumer<Consumer<EntitySchema<Tracked>>> nullSchema = add -> assertNullArgument("schema", () -> add.accept(null));
        nullSchema.accept(CommonEntityInterfaces.IEntityLastUpdate::addToSchema);
        nullSchema.accept(CommonEntityInterfaces.IEntityPosition::addToSchema);
        nullSchema.accept(CommonEntityInterfaces.IEntityVelocity::addToSchema);
        nullSchema.accept(CommonEntityInterfaces.IEntityAcceleration::addToSchema);
        nullSchema.accept(CommonEntityInterfaces.IEntityOrientation::addToSchema);
        nullSchema.accept(CommonEntityInterfaces.IEntityRotationalVelocity::addToSchema);
        nullSchema.accept(CommonEntityInterfaces.IEntityRotationalAcceleration::addToSchema);
    }

    @Test
    void typeArchiversCheckTheirMapThenTheLicense() {
        assertLicenseRefused(TrackingTypeArchiverCollection::new);
        // The cast selects the map-taking constructor for the null argument.
        assertNullArgument("archivers", () -> new TrackingTypeArchiverCollection((Map<Class<?>, TrackingTypeArchiver>) null));
    }

    @Test
    void memoryArchiveRejectsANullContextBeforeTheLicense() {
        assertNullArgument("context", () -> new MemoryArchive<Tracked>(TRACKED, null, null));
    }

    @Test
    void filterChainRejectsNullInputEntitiesBeforeTheLicense() {
        // Null input entities are rejected even with a valid matching strategy.
        assertNullArgument("inputEntities", () -> new EntityFilterChain<Tracked>(null, MatchingStrategy.FIRST));
    }

    @Test
    void accessFilterRejectsANullContextAndItsParametersNeedTheLicense() {
        assertNullArgument("context", () -> new AccessEntityFilter<Tracked>(null, null, null));
        // Both parameter types take no arguments and are refused at construction.
        assertLicenseRefused(EntityParameter::new);
        assertLicenseRefused(TransactionParameter::new);
    }
}
