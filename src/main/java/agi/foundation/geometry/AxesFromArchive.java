package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.DataUnavailableException;
import agi.foundation.DateMotionCollection2;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.RotationalMotionInterpolator;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;
import agi.foundation.tracking.EntityDescriptor;
import agi.foundation.tracking.IEntityIdentifier;
import agi.foundation.tracking.IEntityLastUpdate;
import agi.foundation.tracking.IEntityOrientationDescriptor;
import agi.foundation.tracking.TrackingArchive;

import javax.annotation.Nonnull;

/**
 * Provides the orientation of an entity from a <b>TrackingArchive</b>.
 * @param <TEntity> A type used to refer to the entity being tracked and used to find the entity's properties within the <b>TrackingArchive</b> data structure.
 *
 * @see AxesEvaluator
 * @see Axes
 */
public class AxesFromArchive<TEntity extends IEntityIdentifier & IEntityLastUpdate> extends Axes {

    //region Private Members
    private TrackingArchive<TEntity> m_archive;
    /**
     * Passed as is to every archive lookup for this entity.
     */
    private Object m_entityIdentifier;
    //endregion Private Members

    private final TypeLiteral<TEntity> typeLiteralTEntity;

    /**
     * Archive and identifier are left null, and getEvaluator rejects them until they are set.
     */
    public AxesFromArchive(TypeLiteral<TEntity> typeLiteralTEntity) {
        this.typeLiteralTEntity = typeLiteralTEntity;

        agi.foundation.ComponentLibrary.getTracking().validateLicense();
    }

    /**
     * Initializes a new instance of the {@code AxesFromArchive} class.
     *
     * @param archive The archive used to access the points.
     *
     * @param entityIdentifier The value used to find the correct Lagrange interpolator store.
     *
     */
    public AxesFromArchive(TypeLiteral<TEntity> typeLiteralTEntity, TrackingArchive<TEntity> archive, Object entityIdentifier) {
        this(typeLiteralTEntity);

        m_archive = archive;
        m_entityIdentifier = entityIdentifier;
    }

    protected AxesFromArchive(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull AxesFromArchive<TEntity> from, @Nonnull CopyContext context) {
        super(from, context);
        // The type literal is passed explicitly because TEntity cannot be recovered at run time.
        this.typeLiteralTEntity = typeLiteralTEntity;

        // updateReference lets the copy context substitute copies of the archive and identifier.
        m_archive = context.updateReference(from.m_archive);
        m_entityIdentifier = context.updateReference(from.m_entityIdentifier);
    }

    @Override
    public Object clone(CopyContext copyContext) {
        return new AxesFromArchive<TEntity>(typeLiteralTEntity, this, copyContext);
    }

    @SuppressWarnings("unchecked")
    protected final boolean checkForSameDefinition(Axes other) {
        // The cast to TEntity is unchecked because generic arguments are erased. Only the class is
        // tested.
        AxesFromArchive<TEntity> otherDowncast = other instanceof AxesFromArchive<?> ? (AxesFromArchive<TEntity>) other : null;

        // The archive and identifier are compared first, then the overridable hook for subclass
        // state.
        return otherDowncast != null
                && AxesFromArchive.areSameDefinition(getArchive(), otherDowncast.getArchive())
                && AxesFromArchive.areSameDefinition(getEntityIdentifier(), otherDowncast.getEntityIdentifier())
                && this.checkForSameDefinition(otherDowncast);
    }

    /**
     * The exact class test keeps a subclass from matching the base class unless it overrides this
     * method.
     */
    protected boolean checkForSameDefinition(AxesFromArchive<TEntity> other) {
        return other != null && other.getClass() == AxesFromArchive.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Combines the same archive and identifier that checkForSameDefinition compares, so equal
        // definitions hash equally.
        return HashCode.combine(-2121685689, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(getArchive()), DefinitionalObject.getDefinitionHashCode(getEntityIdentifier()));
    }

    /**
     * Gets the archive used to access the points.
     *
     * @return The archive used to access the points.
     */
    public final TrackingArchive<TEntity> getArchive() {
        return m_archive;
    }

    /**
     * Set the archive used to access the points.
     *
     * @param archive The archive used to access the points.
     */
    public final void setArchive(TrackingArchive<TEntity> archive) {
        throwIfFrozen();
        m_archive = archive;
    }

    /**
     * Gets the value used to find the correct Lagrange interpolator store.
     *
     * @return The value used to find the correct Lagrange interpolator store
     */
    public final Object getEntityIdentifier() {
        return m_entityIdentifier;
    }

    /**
     * Sets the value used to find the correct Lagrange interpolator store.
     *
     * @param entityIdentifier The value used to find the correct Lagrange interpolator store
     */
    public final void setEntityIdentifier(Object entityIdentifier) {
        throwIfFrozen();
        m_entityIdentifier = entityIdentifier;
    }

    /**
     * Gets the evaluator.
     *
     * @param group The evaluator group.
     *
     * @return The evaluator.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Checked here so the evaluator can assume both values are non-null.
        PropertyInvalidException.validateNonNull(getArchive(), "Archive");
        PropertyInvalidException.validateNonNull(getEntityIdentifier(), "EntityIdentifier");

        return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup group) {
                // The evaluator captures the current archive and identifier. Later setter calls do
                // not affect evaluators already created.
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        return new AxesFromArchiveEvaluator<TEntity>(typeLiteralTEntity, group, getEntityIdentifier(), getArchive());
    }

    private static final class AxesFromArchiveEvaluator<TEntity extends IEntityIdentifier & IEntityLastUpdate> extends AxesEvaluator {

        @Nonnull private Object m_entityIdentifier;
        @Nonnull private TrackingArchive<TEntity> m_archive;
        private Axes m_definedIn;
        @Nonnull private TimeInterval m_archivedInterval;
        private boolean m_isDisposed;
        private MotionEvaluator2<UnitQuaternion, Cartesian> m_interpolator;
        private final TypeLiteral<TEntity> typeLiteralTEntity;

        public AxesFromArchiveEvaluator(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull EvaluatorGroup evaluatorGroup,
                                        @Nonnull Object entityIdentifier, @Nonnull TrackingArchive<TEntity> archive) {
            super(evaluatorGroup);

            this.typeLiteralTEntity = typeLiteralTEntity;

            m_entityIdentifier = entityIdentifier;
            m_archive = archive;

            // The defined-in axes come from the entity descriptor for TEntity, not from the
            // archive, and stay fixed for the evaluator's lifetime.
            IEntityOrientationDescriptor orientationDescriptor =
                EntityDescriptor.getDefault(typeLiteralTEntity).get(new TypeLiteral<IEntityOrientationDescriptor>() {
                });

            m_definedIn = orientationDescriptor.getOrientationAxes();
            // The archived interval is read once. Data archived later is not seen by isAvailable
            // or getAvailabilityIntervals for this evaluator.
            m_archivedInterval = m_archive.getArchivedInterval(m_entityIdentifier);
        }

        private AxesFromArchiveEvaluator(TypeLiteral<TEntity> typeLiteralTEntity,
                                         @Nonnull AxesFromArchiveEvaluator<TEntity> from, @Nonnull CopyContext context) {
            super(from, context);
            this.typeLiteralTEntity = typeLiteralTEntity;

            m_entityIdentifier = context.updateReference(from.m_entityIdentifier);
            m_archive = context.updateReference(from.m_archive);
            m_definedIn = context.updateReference(from.m_definedIn);
            m_archivedInterval = context.updateReference(from.m_archivedInterval);

            // There are no evaluator references to update. The interpolator is not copied, so a
            // clone builds its own on first evaluation.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
        }

        @Override
        public Object clone(CopyContext copyContext) {
            return new AxesFromArchiveEvaluator<TEntity>(typeLiteralTEntity, this, copyContext);
        }

        @Override
        protected void dispose(boolean disposing) {
            // Ignore duplicate calls to Dispose().
            if (!m_isDisposed) {
                // m_isDisposed is set only when disposing is true; a call with false leaves it
                // unset.
                if (disposing) {
                    // Indicate that we have freed our resources now so that duplicate
                    // calls to Dispose() can be ignored.
                    m_isDisposed = true;

                    if (m_interpolator != null) {
                        m_interpolator.close();
                    }
                }
            }
        }

        /**
         * Computes a time-varying set of intervals in which this evaluator can return data.
         * @param coverageInterval The interval allowing users to bound the result.
         * @return The availability times.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection coverageInterval) {
            // Availability is the archived interval limited to the requested coverage; an interval
            // outside coverage yields an empty result.
            return new TimeIntervalCollection(m_archivedInterval).intersect(coverageInterval);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return m_archivedInterval.contains(time);
        }

        @Override
        public boolean getIsTimeVarying() {
            return true;
        }

        @Override
        public boolean getIsThreadSafe() {
            // Not thread-safe because each evaluation may replace the cached interpolator.
            return false;
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            return createConstantDefinedIn(m_definedIn);
        }

        /**
         * Gets the orientation.
         *
         * @param time The time.
         *
         * @return The orientation.
         */
        @Nonnull
        @Override
        public UnitQuaternion evaluate(@Nonnull JulianDate time) {
            // The interpolator is rebuilt only when the cached one does not cover this time.
            createInterpolator(time);
            return m_interpolator.evaluate(time);
        }

        /**
         * Gets the orientation motion.
         *
         * @param time The time.
         * @param counter The number of derivatives down of the motion to return.
         *
         * @return The orientation motion.
         */
        @Nonnull
        @Override
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate time, int counter) {
            createInterpolator(time);
            return m_interpolator.evaluate(time, counter);
        }

        /**
         * Creates the interpolator.
         *
         * @param time The time.
         */
        private void createInterpolator(@Nonnull JulianDate time) {
            // Times outside the archived interval fail here, before any archive lookup.
            if (!isAvailable(time)) {
                throw new DataUnavailableException();
            }

            //Do we already have an interpolator with this evaluation time in bounds?
            if (m_interpolator == null || !m_interpolator.isAvailable(time)) {
                // Get every archived orientation in the archived interval.

                DateMotionCollection2<UnitQuaternion, Cartesian> lastPoints = m_archive.getOrientations(m_entityIdentifier, m_archivedInterval.getStart(), m_archivedInterval.getStop());
                // The new interpolator replaces the cached one and is reused for later times
                // within its own availability; the replaced one is closed first.
                if (m_interpolator != null) {
                    m_interpolator.close();
                }
                m_interpolator = new RotationalMotionInterpolator(new LagrangePolynomialApproximation(), 1, lastPoints).getEvaluator();
            }
        }

    }
}
