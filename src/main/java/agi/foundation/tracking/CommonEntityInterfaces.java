package agi.foundation.tracking;

import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.threading.TransactedProperty;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Contains entity interfaces commonly implemented by entity types.
 */
public final class CommonEntityInterfaces {
    /**
     * {@code CommonEntityInterfaces} cannot be instantiated.
     */
    private CommonEntityInterfaces() { }

    /**
     * Entities implementing this interface will support tracking with a given unique identifier.
     */
    public static class IEntityIdentifier {

        /**
         * The property name for an entity identifier property.
         */
        @Nonnull
        public static final String EntityIdentifierName="EntityIdentifier";
    }

    /**
     * Entities implementing this interface will keep track of when their properties are last updated. This is a required type for use with
     * {@code AccessQuery}.
     */
    public static class IEntityLastUpdate {

        /**
         * The property name for a {@code JulianDate} property.
         */
        @Nonnull
        public static final String LastUpdateName="LastUpdate";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityLastUpdate> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            // The type bound names the package-level IEntityLastUpdate interface, not this nested
            // holder class; the same holds for each addToSchema below.
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            // The schema reads the value through this getter, which returns the entity's
            // transacted LastUpdate property.
            EntityTransactedPropertyGetter<TEntity, JulianDate> getter = new EntityTransactedPropertyGetter <TEntity, JulianDate>() {
                @Override public TransactedProperty<JulianDate> invoke(TEntity entity) {
                    return entity.getLastUpdate();
                }
            };

            // The anonymous TypeLiteral subclass keeps the JulianDate type argument at runtime,
            // which a plain Class object cannot carry for generic types.
            schema.addProperty(new TypeLiteral<JulianDate>() {}, LastUpdateName, getter);
        }
    }

    /**
     * Entities implementing this interface will keep track of a position.
     */
    public static class IEntityPosition {

        /**
         * The property name for a {@code Cartesian} property.
         */
        @Nonnull
        public static final String PositionName="Position";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityPosition> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            // Position starts the linear chain. It adds only itself; Velocity and Acceleration
            // build on it.
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            EntityTransactedPropertyGetter<TEntity, Cartesian> getter = new EntityTransactedPropertyGetter <TEntity, Cartesian>() {
                @Override public TransactedProperty<Cartesian> invoke(TEntity entity) {
                    return entity.getPosition();
                }
            };

            schema.addProperty(new TypeLiteral<Cartesian>() {}, PositionName, getter);
        }
    }

    /**
     * Entities implementing this interface will keep track of a velocity.
     */
    public static class IEntityVelocity {

        /**
         * The property name for a {@code Cartesian} property.
         */
        @Nonnull
        public static final String VelocityName="Velocity";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityVelocity> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            // Velocity registers Position first, so a schema for a velocity entity always carries
            // Position too. Callers need not add Position separately.
            IEntityPosition.addToSchema(schema);

            EntityTransactedPropertyGetter<TEntity, Cartesian> getter = new EntityTransactedPropertyGetter <TEntity, Cartesian>() {
                @Override public TransactedProperty<Cartesian> invoke(TEntity entity) {
                    return entity.getVelocity();
                }
            };

            schema.addProperty(new TypeLiteral<Cartesian>() {}, VelocityName, getter);
        }
    }

    /**
     * Entities implementing this interface will keep track of an acceleration.
     */
    public static class IEntityAcceleration {

        /**
         * The property name for a {@code Cartesian} property.
         */
        @Nonnull
        public static final String AccelerationName="Acceleration";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityAcceleration> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            // Adds Velocity, which adds Position. One call yields Position, Velocity and
            // Acceleration, in that order.
            IEntityVelocity.addToSchema(schema);

            EntityTransactedPropertyGetter<TEntity, Cartesian> getter = new EntityTransactedPropertyGetter <TEntity, Cartesian>() {
                @Override public TransactedProperty<Cartesian> invoke(TEntity entity) {
                    return entity.getAcceleration();
                }
            };

            schema.addProperty(new TypeLiteral<Cartesian>() {}, AccelerationName, getter);
        }
    }

    /**
     * Entities implementing this interface will keep track of an orientation.
     */
    public static class IEntityOrientation {

        /**
         * The property name for a {@code UnitQuaternion} property.
         */
        @Nonnull
        public static final String OrientationName="Orientation";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityOrientation> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            // Orientation starts the rotational chain and adds only itself.
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            // Orientation is a UnitQuaternion, unlike the Cartesian position, rate and
            // acceleration properties.
            EntityTransactedPropertyGetter<TEntity, UnitQuaternion> getter = new EntityTransactedPropertyGetter <TEntity, UnitQuaternion>() {
                @Override public TransactedProperty<UnitQuaternion> invoke(TEntity entity) {
                    return entity.getOrientation();
                }
            };

            schema.addProperty(new TypeLiteral<UnitQuaternion>() {}, OrientationName, getter);
        }
    }

    /**
     * Entities implementing this interface will keep track of a rotational velocity.
     */
    public static class IEntityRotationalVelocity {

        /**
         * The property name for a {@code Cartesian} property.
         */
        @Nonnull
        public static final String RotationalVelocityName="RotationalVelocity";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityRotationalVelocity> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            // Adds Orientation before RotationalVelocity, so the rotational rate never appears in
            // a schema without its orientation.
            IEntityOrientation.addToSchema(schema);

            EntityTransactedPropertyGetter<TEntity, Cartesian> getter = new EntityTransactedPropertyGetter <TEntity, Cartesian>() {
                @Override public TransactedProperty<Cartesian> invoke(TEntity entity) {
                    return entity.getRotationalVelocity();
                }
            };

            schema.addProperty(new TypeLiteral<Cartesian>() {}, RotationalVelocityName, getter);
        }
    }

    /**
     * Entities implementing this interface will keep track of a rotational acceleration.
     */
    public static class IEntityRotationalAcceleration {

        /**
         * The property name for a {@code Cartesian} property.
         */
        @Nonnull
        public static final String RotationalAccelerationName="RotationalAcceleration";

        /**
         * Adds this property to a schema.
         * @param schema The schema to add the property.
         */
        public static <TEntity extends agi.foundation.tracking.IEntityRotationalAcceleration> void addToSchema(@Nonnull EntitySchema<TEntity> schema) {
            if (schema == null) {
                throw new ArgumentNullException("schema");
            }

            // Adds RotationalVelocity, which adds Orientation. One call yields Orientation,
            // RotationalVelocity and RotationalAcceleration, in that order.
            IEntityRotationalVelocity.addToSchema(schema);

            EntityTransactedPropertyGetter<TEntity, Cartesian> getter = new EntityTransactedPropertyGetter <TEntity, Cartesian>() {
                @Override public TransactedProperty<Cartesian> invoke(TEntity entity) {
                    return entity.getRotationalAcceleration();
                }
            };

            schema.addProperty(new TypeLiteral<Cartesian>() {}, RotationalAccelerationName, getter);
        }
    }
}
