/*
 * Checks that geometry types built on tracked entities end in the licence refusal when
 * constructed. These are a live entity point and axes, points and axes read from an archive, and a
 * sensor field of view. The Platform interface combines the entity interfaces these types are
 * declared over. The entity, transaction and archive arguments are null throughout.
 */
package agi.foundation.geometry;

import agi.foundation.TypeLiteral;
import agi.foundation.geometry.shapes.EntityDynamicSensorFieldOfView;
import agi.foundation.infrastructure.threading.TransactionParameter;
import agi.foundation.tracking.EntityParameter;
import agi.foundation.tracking.IEntityIdentifier;
import agi.foundation.tracking.IEntityLastUpdate;
import agi.foundation.tracking.IEntityOrientation;
import agi.foundation.tracking.IEntityPosition;
import agi.foundation.tracking.IEntitySensorFieldOfView;

import org.junit.jupiter.api.Test;

import static agi.foundation.TransactionContextTest.assertLicenseRefused;

class GeometryStartsTest {
    /** An entity type with a position, an orientation and a sensor, as a caller would declare it. */
    interface Platform extends IEntityIdentifier, IEntityLastUpdate, IEntityPosition, IEntityOrientation, IEntitySensorFieldOfView {
    }

    /**
     * The anonymous subclass keeps the full generic type argument available at run time for the
     * constructors below.
     */
    private static final TypeLiteral<Platform> PLATFORM = new TypeLiteral<Platform>() {};
    private static final EntityParameter<Platform> NO_ENTITY = null;
    private static final TransactionParameter NO_TRANSACTION = null;

    @Test
    void liveEntityPointAndAxesNeedTheLicense() {
        assertLicenseRefused(() -> new EntityPoint<Platform>(PLATFORM, NO_ENTITY, NO_TRANSACTION));
        assertLicenseRefused(() -> new EntityAxes<Platform>(PLATFORM, NO_ENTITY, NO_TRANSACTION));
    }

    @Test
    void archivedPointAndAxesNeedTheLicense() {
        // The archive is null and the identifier is "id", yet the outcome is still the licence
        // refusal rather than a null-argument error.
        assertLicenseRefused(() -> new PointFromArchive<Platform>(PLATFORM, null, "id"));
        assertLicenseRefused(() -> new AxesFromArchive<Platform>(PLATFORM, null, "id"));
    }

    @Test
    void entitySensorFieldOfViewNeedsTheLicense() {
        assertLicenseRefused(() -> new EntityDynamicSensorFieldOfView<Platform>(null, null));
    }
}
