/*
 * Registers a descriptor for a vehicle entity type, then commits four timed position updates to
 * one vehicle through a shared transaction context while a memory archive records them. It then
 * reads those positions back from the archive and evaluates the archived track at a time between
 * two samples. Vehicle holds the transacted properties that each transaction writes, and
 * VehicleDescriptor supplies the schema, archivers and reference frame. The descriptor is
 * registered before anything else uses the vehicle type, and writing starts before the first
 * commit.
 */
import agi.foundation.TransactionContext;
import agi.foundation.TypeLiteral;
import agi.foundation.EvaluatorGroup;
import agi.foundation.DateMotionCollection1;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.PointEvaluator;
import agi.foundation.geometry.PointFromArchive;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.infrastructure.threading.TransactedProperty;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeStandard;
import agi.foundation.tracking.CommonEntityInterfaces;
import agi.foundation.tracking.EntityDescriptor;
import agi.foundation.tracking.EntitySchema;
import agi.foundation.tracking.EntitySet;
import agi.foundation.tracking.IEntityArchiveDescriptor;
import agi.foundation.tracking.IEntityIdentifier;
import agi.foundation.tracking.IEntityLastUpdate;
import agi.foundation.tracking.IEntityPosition;
import agi.foundation.tracking.IEntityPositionDescriptor;
import agi.foundation.tracking.MemoryArchive;
import agi.foundation.tracking.TrackingTypeArchiverCollection;

/**
 * Tracks a vehicle: updates its position in a few transactions, archives each commit in memory,
 * then reads the archived positions back and interpolates one between them.
 */
public final class TrackingExample {
    /** A tracked vehicle: a fixed identifier, and transacted last-update and position properties. */
    public static final class Vehicle implements IEntityIdentifier, IEntityLastUpdate, IEntityPosition {
        private final Object m_identifier;
        private final TransactedProperty<JulianDate> m_lastUpdate;
        private final TransactedProperty<Cartesian> m_position;

        /**
         * Both properties are bound to the given context with this vehicle as owner, so they can
         * only be set inside that context's transactions.
         */
        public Vehicle(TransactionContext context, Object identifier) {
            m_identifier = identifier;
            m_lastUpdate = new TransactedProperty<JulianDate>(context, this);
            m_position = new TransactedProperty<Cartesian>(context, this);
        }

        @Override
        public Object getEntityIdentifier() {
            return m_identifier;
        }

        @Override
        public TransactedProperty<JulianDate> getLastUpdate() {
            return m_lastUpdate;
        }

        @Override
        public TransactedProperty<Cartesian> getPosition() {
            return m_position;
        }
    }

    /** Describes vehicles: how to archive them and the frame their positions are in. */
    public static final class VehicleDescriptor extends EntityDescriptor<Vehicle>
            implements IEntityArchiveDescriptor<Vehicle>, IEntityPositionDescriptor {
        /**
         * The schema is built with String.class, the type of the identifier "bus-7" used in main.
         */
        private final EntitySchema<Vehicle> m_schema = new EntitySchema<Vehicle>(String.class);
        private final TrackingTypeArchiverCollection m_archivers = new TrackingTypeArchiverCollection();
        private final ReferenceFrame m_frame = new ReferenceFrame();

        public VehicleDescriptor() {
            // Adding the last-update and position interfaces puts those properties in the schema,
            // which the archive reads them through.
            CommonEntityInterfaces.IEntityLastUpdate.addToSchema(m_schema);
            CommonEntityInterfaces.IEntityPosition.addToSchema(m_schema);
        }

        @Override
        public EntitySchema<Vehicle> getSchema() {
            return m_schema;
        }

        @Override
        public TrackingTypeArchiverCollection getArchivers() {
            return m_archivers;
        }

        @Override
        public Vehicle createEntity(TransactionContext context, Object entityIdentifier) {
            return new Vehicle(context, entityIdentifier);
        }

        @Override
        public ReferenceFrame getPositionReferenceFrame() {
            return m_frame;
        }
    }

    public static void main(String[] args) {
        TypeLiteral<Vehicle> vehicleType = new TypeLiteral<Vehicle>() {};
        try {
            // This runs before the set, archive and PointFromArchive are created with vehicleType,
            // so each of them can find the descriptor.
            EntityDescriptor.setDefault(vehicleType, new VehicleDescriptor());
            TransactionContext context = new TransactionContext();
            EntitySet<Vehicle> vehicles = new EntitySet<Vehicle>(context);
            Vehicle vehicle = new Vehicle(context, "bus-7");
            MemoryArchive<Vehicle> archive = new MemoryArchive<Vehicle>(vehicleType, context);
            // Writing starts before the loop so that each of the four commits can be recorded.
            archive.startWriting();

            // The samples below keep this day and time standard and vary only the seconds of day.
            JulianDate start = new JulianDate(2461000, 0.0, TimeStandard.getCoordinatedUniversalTime());
            for (int i = 0; i < 4; i++) {
                // The anonymous action below can capture only effectively final locals, so the
                // loop counter is copied.
                final int step = i;
                context.doTransactionally(new agi.foundation.compatibility.Action1<agi.foundation.Transaction>() {
                    @Override
                    public void invoke(agi.foundation.Transaction transaction) {
                        // The vehicle is added to the set only in the first transaction. Later
                        // transactions only update its properties.
                        if (step == 0) {
                            vehicles.add(transaction, vehicle);
                        }
                        // The step is 60 seconds, so the updates fall at 0, 60, 120 and 180
                        // seconds of day.
                        vehicle.getLastUpdate().setValue(transaction, new JulianDate(start.getDay(), 60.0 * step, start.getStandard()));
                        // The positions move by (1000, 500, 0) each step, giving (0,0,0) up to
                        // (3000,1500,0).
                        vehicle.getPosition().setValue(transaction, new Cartesian(1000.0 * step, 500.0 * step, 0.0));
                    }
                });
            }
            // The query waits for queued commits to be processed so that it can see all four
            // samples.
            archive.waitForArchiveQueue();

            // Querying from start to the latest possible date covers every sample of this vehicle.
            DateMotionCollection1<Cartesian> positions = archive.getPositions("bus-7", start, JulianDate.getMaxValue());
            for (int i = 0; i < positions.getCount(); i++) {
                Cartesian p = positions.getMotion(i).getValue();
                System.out.println(positions.getDate(i).getSecondsOfDay() + " s: " + p.getX() + ", " + p.getY() + ", " + p.getZ());
            }

            PointEvaluator evaluator = new PointFromArchive<Vehicle>(vehicleType, archive, "bus-7").getEvaluator(new EvaluatorGroup());
            // 90 seconds falls between the samples at 60 s (1000,500,0) and 120 s (2000,1000,0).
            Cartesian between = evaluator.evaluate(new JulianDate(start.getDay(), 90.0, start.getStandard()));
            System.out.println("at 90 s: " + between.getX() + ", " + between.getY() + ", " + between.getZ());
            archive.stopWriting();
        } catch (IllegalStateException e) {
            System.out.println("Stopped: " + e.getMessage());
        }
    }
}
