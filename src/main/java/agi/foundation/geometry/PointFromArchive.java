package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.DataUnavailableException;
import agi.foundation.DateMotionCollection1;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.TranslationalMotionInterpolator;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;
import agi.foundation.tracking.EntityDescriptor;
import agi.foundation.tracking.IEntityIdentifier;
import agi.foundation.tracking.IEntityLastUpdate;
import agi.foundation.tracking.IEntityPositionDescriptor;
import agi.foundation.tracking.TrackingArchive;

import javax.annotation.Nonnull;

/**
 * Represents a Point from a {@link TrackingArchive} backed by a {@link TrackingArchive}.
*/
public class PointFromArchive<TEntity extends IEntityIdentifier & IEntityLastUpdate> extends Point
{
  /**
   * Kept so the clone and evaluator can be built for the same entity type, and used to look up the
   * entity's default descriptor.
   */
  private final TypeLiteral<TEntity> typeLiteralTEntity;
  private TrackingArchive<TEntity> m_archive;
  private Object m_entityIdentifier;

  /**
   * Both public constructors check the tracking license before anything else. A missing license
   * fails here, not later at evaluation.
   */
  public PointFromArchive(TypeLiteral<TEntity> typeLiteralTEntity)
  {
    this.typeLiteralTEntity = typeLiteralTEntity;
    ComponentLibrary.getTracking().validateLicense();
  }

  /**
   * The archive and identifier are not checked here. Nulls are only rejected when getEvaluator is
   * called.
   */
  public PointFromArchive(TypeLiteral<TEntity> typeLiteralTEntity, TrackingArchive<TEntity> archive, Object identifier)
  {
    this(typeLiteralTEntity);
    m_archive = archive;
    m_entityIdentifier = identifier;
  }

  /**
   * Clone constructor.
   * @param context The context of the clone.
   * @exception ArgumentNullException context is null
   */
  protected PointFromArchive(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull PointFromArchive<TEntity> copy, @Nonnull CopyContext context)
  {
    super(copy, context);
    this.typeLiteralTEntity = typeLiteralTEntity;
    // Both the archive and the identifier go through the copy context. A deep copy can then
    // substitute its own instances, and a shallow one keeps the shared ones.
    m_archive = context.<TrackingArchive<TEntity>>updateReference(copy.m_archive);
    m_entityIdentifier = context.updateReference(copy.m_entityIdentifier);
  }

  public Object clone(CopyContext context)
  {
    return new PointFromArchive<TEntity>(typeLiteralTEntity, this, context);
  }

  @Override
  protected final boolean checkForSameDefinition(Point other)
  {
    PointFromArchive<TEntity> converted = other instanceof PointFromArchive ? (PointFromArchive<TEntity>)other : null;

    // Two points match only if both the archive and the entity identifier have the same
    // definition. The exact-type check comes after that.
    if (converted == null || !areSameDefinition(m_archive, converted.m_archive) || !areSameDefinition(m_entityIdentifier, converted.m_entityIdentifier))
    {
      return false;
    }
    return checkForSameDefinition(converted);
  }

  /**
   * Checks whether the points are the same type.  If this method
   * returns true, the checkForSameDefinition method checks
   * that the property values of both instances are the same.
   * @param other The object to check for equality against.
   * @return true if the objects are the same type, otherwise false.
   */
  protected boolean checkForSameDefinition(PointFromArchive<TEntity> other)
  {
    // This is an exact class comparison, so a subclass never matches a plain PointFromArchive.
    // Subclasses must override this to compare their own state.
    return other != null && other.getClass() == PointFromArchive.class;
  }

  /**
   * Computes the hash code for the point without referencing any properties
   * other than the definition of this instance.  This method is used by the library
   * to decide when a property has changed.
   * @return A hash code based on the the definition of this object.
   */
  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    // The fixed seed keeps this type's hashes distinct from other Point kinds that hash the same
    // fields. Any field added to checkForSameDefinition must also be added here.
    return HashCode.combine(243209783, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_archive), getDefinitionHashCode(m_entityIdentifier));
  }

  /**
   * Gets the tracking archive.
   * @return The tracking archive.
   */
  public final TrackingArchive<TEntity> getArchive()
  {
    return m_archive;
  }

  /**
   * Sets the tracking archive.
   * @param value The tracking archive.
   */
  public final void setArchive(TrackingArchive<TEntity> value)
  {
    throwIfFrozen();
    m_archive = value;
  }

  /**
   * Gets the identifier of the entity whose position is obtained from the archive.
   * @return The identifier of the entity whose position is obtained from the archive.
   */
  public final Object getEntityIdentifier()
  {
    return m_entityIdentifier;
  }

  /**
   * Sets the identifier of the entity whose position is obtained from the archive.
   * @param value The identifier of the entity whose position is obtained from the archive.
   */
  public final void setEntityIdentifier(Object value)
  {
    throwIfFrozen();
    m_entityIdentifier = value;
  }

  /**
   * Gets an object that can evaluate the value of the property at a given time.
   * @param group An object that represents a group of evaluators and provides access to common services, such as the ability to create evaluators.
   * @return An object that can evaluate the value of the property at a given time.
   * @exception ArgumentNullException group is null
   * @exception PropertyInvalidException The Archive or EntityIdentifier property is null.
   */
  public PointEvaluator getEvaluator(EvaluatorGroup group)
  {
    if (group == null)
    {
      throw new ArgumentNullException("group");
    }
    // These checks run before the evaluator is created, so a null archive or identifier fails at
    // this call rather than during evaluation.
    PropertyInvalidException.validateNonNull(getArchive(), "Archive");
    PropertyInvalidException.validateNonNull(getEntityIdentifier(), "EntityIdentifier");
    // The group may return a cached evaluator for an equal definition instead of calling
    // createEvaluator again.
    return group.createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", new Class[]{EvaluatorGroup.class})
    {
      public PointEvaluator invoke(EvaluatorGroup evaluatorGroup)
      {
        return PointFromArchive.this.createEvaluator(evaluatorGroup);
      }
    });
  }

  /**
   * Creates an object that can evaluate the value of the property at a given time.
   * @param evaluatorGroup An object that represents a group of evaluators and provides access to common services, such as the ability to create evaluators.
   * @return An object that can evaluate the value of the property at a given time.
   */
  @Nonnull
  private PointEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
  {
    return new PointFromArchiveEvaluator<TEntity>(typeLiteralTEntity, evaluatorGroup, getEntityIdentifier(), getArchive());
  }

  private static final class PointFromArchiveEvaluator<TEntity extends IEntityIdentifier & IEntityLastUpdate> extends PointEvaluator
  {
    private final TypeLiteral<TEntity> typeLiteralTEntity;
    @Nonnull
    private Object m_entityIdentifier;
    @Nonnull
    private TrackingArchive<TEntity> m_archive;
    /**
     * The frame comes from the entity type's default descriptor, not from the archive, so every
     * sample is taken to be in that single frame.
     */
    private ReferenceFrame m_frame;
    @Nonnull
    private TimeInterval m_archivedInterval;
    private boolean m_isDisposed;
    /**
     * The cached interpolator is built lazily around the first requested time and rebuilt when a
     * time falls outside it. Because it is mutable state, the evaluator reports itself as not
     * thread-safe.
     */
    private MotionEvaluator1<Cartesian> m_interpolator;
    public PointFromArchiveEvaluator(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull EvaluatorGroup evaluatorGroup, @Nonnull Object entityIdentifier, @Nonnull TrackingArchive<TEntity> archive)
    {
      super(evaluatorGroup);
      this.typeLiteralTEntity = typeLiteralTEntity;
      m_entityIdentifier = entityIdentifier;
      m_archive = archive;

      EntityDescriptor<TEntity> descriptor = EntityDescriptor.getDefault(typeLiteralTEntity);
      m_frame = descriptor.get(new TypeLiteral<IEntityPositionDescriptor>(){}).getPositionReferenceFrame();

      m_archivedInterval = m_archive.getArchivedInterval(m_entityIdentifier);
    }

    /**
     * Clone constructor.
     * @param context The context of the clone.
     * @exception ArgumentNullException context is null
     */
    private PointFromArchiveEvaluator(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull PointFromArchiveEvaluator<TEntity> copy, @Nonnull CopyContext context)
    {
      super(copy, context);
      this.typeLiteralTEntity = typeLiteralTEntity;
      m_entityIdentifier = context.updateReference(copy.m_entityIdentifier);
      m_archive = context.<TrackingArchive<TEntity>>updateReference(copy.m_archive);
      m_frame = context.updateReference(copy.m_frame);
      // The interpolator is not copied, so a clone starts with none and builds its own on first
      // evaluation.
      m_archivedInterval = context.updateReference(copy.m_archivedInterval);
      updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
    }

    @Override
    public Object clone(CopyContext context)
    {
      return new PointFromArchiveEvaluator<TEntity>(typeLiteralTEntity, this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
      if (!m_isDisposed && disposing)
      {
        m_isDisposed = true;
        if (m_interpolator != null)
        {
          m_interpolator.close();
        }
      }
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result)
    {
      // The result argument is ignored and a new single-interval collection is always returned.
      return new TimeIntervalCollection(m_archivedInterval);
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
      return m_archivedInterval.contains(time);
    }

    @Override
    public boolean getIsTimeVarying()
    {
      return true;
    }

    @Override
    public boolean getIsThreadSafe()
    {
      return false;
    }

    @Override
    public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
    {
      return createConstantDefinedIn(m_frame);
    }

    @Override
    @Nonnull
    public Cartesian evaluate(@Nonnull JulianDate time)
    {
      createInterpolator(time);
      // createInterpolator guarantees that m_interpolator is non-null and covers the time, or it
      // throws.
      return m_interpolator.evaluate(time);
    }

    @Override
    @Nonnull
    public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int momentCount)
    {
      createInterpolator(time);
      return m_interpolator.evaluate(time, momentCount);
    }

    private void createInterpolator(@Nonnull JulianDate time)
    {
      // This throws DataUnavailableException for any time outside the archived interval, even if
      // the archive could return nearby samples.
      if (!isAvailable(time))
      {
        throw new DataUnavailableException();
      }

      // We create a cached interpolator and interpolate as long as it's valid.
      if (m_interpolator == null || !m_interpolator.isAvailable(time))
      {
        // Get every sample in the archived interval.
        DateMotionCollection1<Cartesian> coll = m_archive.getPositions(m_entityIdentifier, m_archivedInterval.getStart(), m_archivedInterval.getStop());
        // A Lagrange interpolator of degree 1 gives linear interpolation between neighbouring
        // samples. The replaced interpolator is closed first.
        if (m_interpolator != null)
        {
          m_interpolator.close();
        }
        m_interpolator = new TranslationalMotionInterpolator(new LagrangePolynomialApproximation(), 1, coll).getEvaluator();
      }
    }
  }
}
