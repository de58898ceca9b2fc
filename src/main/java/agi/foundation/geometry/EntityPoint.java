package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Transaction;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.infrastructure.threading.TransactionParameter;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;
import agi.foundation.tracking.EntityDescriptor;
import agi.foundation.tracking.EntityParameter;
import agi.foundation.tracking.IEntityAcceleration;
import agi.foundation.tracking.IEntityPosition;
import agi.foundation.tracking.IEntityPositionDescriptor;
import agi.foundation.tracking.IEntityVelocity;

import javax.annotation.Nonnull;

/**
 * Represents a {@link agi.foundation.geometry.Point} given by the position of an entity,
 * defined in the position reference frame of the entity's {@link IEntityPositionDescriptor}.
 * 
 * @see agi.foundation.tracking.IEntityPosition
 */
public class EntityPoint<TEntity extends IEntityPosition> extends Point {
	private EntityParameter<TEntity> m_entityParameter;

	private TransactionParameter m_transactionParameter;
	
	private final TypeLiteral<TEntity> typeLiteralTEntity;

	/**
	 * Initializes a new instance of the {@link EntityPoint} class.
	 * 
	 * @param entityParameter
	 *            The entity parameter.
	 * @param transactionParameter
	 *            The transaction parameter.
	 */
	public EntityPoint(TypeLiteral<TEntity> typeLiteralTEntity, final EntityParameter<TEntity> entityParameter,
			TransactionParameter transactionParameter) {
		this.typeLiteralTEntity = typeLiteralTEntity;
		// Checkout a token to make sure the user has the proper license.
		ComponentLibrary.getTracking().validateLicense();

		m_transactionParameter = transactionParameter;
		// Parameters are stored without checks and may be null here; getEvaluator rejects a null
		// parameter when an evaluator is requested.
		m_entityParameter = entityParameter;
	}

	

	protected EntityPoint(TypeLiteral<TEntity> typeLiteralTEntity,
			@Nonnull EntityPoint<TEntity> copyFrom, @Nonnull CopyContext context) {
		super(copyFrom, context);
		this.typeLiteralTEntity = typeLiteralTEntity;
		// Each parameter is replaced by whatever copy the copy context maps it to.
		this.m_transactionParameter = context
				.updateReference(copyFrom.m_transactionParameter);
		this.m_entityParameter = context
				.updateReference(copyFrom.m_entityParameter);
	}

	public Object clone(final CopyContext context) {
		return new EntityPoint<TEntity>(typeLiteralTEntity, this, context);
	}
	
		protected final boolean checkForSameDefinition(Point other) {
			// The instanceof test accepts an EntityPoint of any type argument, because the cast to
			// EntityPoint<TEntity> is unchecked.
			EntityPoint<TEntity> entityOther = other instanceof EntityPoint ? (EntityPoint<TEntity>) other : null;
			// Yields false for null or a non-EntityPoint. Otherwise both parameters must share a
			// definition and the typed overload must also agree.
			return (entityOther != null
					&& areSameDefinition(m_entityParameter,
							entityOther.m_entityParameter)
					&& areSameDefinition(m_transactionParameter,
							entityOther.m_transactionParameter) && checkForSameDefinition(entityOther));
		}

		/**
		 * Subclasses with their own state override this. The default accepts only an exact
		 * EntityPoint, so a subclass that does not override it never matches.
		 */
		protected boolean checkForSameDefinition(EntityPoint<TEntity> other) {
			return other != null && other.getClass() == EntityPoint.class;
		}

		@Override
		protected int computeCurrentDefinitionHashCode() {
			// Combines the base hash with the hashes of the two parameters that
			// checkForSameDefinition compares, keeping equal definitions at equal hashes.
			return HashCode.combine(667192829, super
					.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_transactionParameter), getDefinitionHashCode(m_entityParameter));
		}

		@Override
		public void enumerateDependencies(final DependencyEnumerator enumerator) {
			super.enumerateDependencies(enumerator);
			enumerator.enumerate(m_entityParameter);
			enumerator.enumerateAnyObject(m_transactionParameter);
		}

	/**
	 * Gets the entity parameter.
	 * 
	 */
	public final EntityParameter<TEntity> getEntityParameter() {
		return m_entityParameter;
	}

	/**
	 * Sets the entity parameter.
	 * 
	 */
	public final void setEntityParameter(final EntityParameter<TEntity> value) {
		// Refused once the object is frozen.
		throwIfFrozen();
		m_entityParameter = value;
	}

	/**
	 * Gets the transaction parameter.
	 * 
	 */
	public final TransactionParameter getTransactionParameter() {
		return m_transactionParameter;
	}

	/**
	 * Sets the transaction parameter.
	 * 
	 */
	public final void setTransactionParameter(TransactionParameter value) {
		throwIfFrozen();
		m_transactionParameter = value;
	}

	public PointEvaluator getEvaluator(final EvaluatorGroup evaluatorGroup) {
		EvaluatorGroup.Callback0<PointEvaluator> callback;
		if (evaluatorGroup == null) {
			throw new ArgumentNullException("group");
		}
		// A missing parameter fails here, when the evaluator is requested, instead of inside the
		// group's callback.
		PropertyInvalidException.validateNonNull(getTransactionParameter(),
				"TransactionParameter");
		PropertyInvalidException.validateNonNull(getEntityParameter(),
				"EntityParameter");
		// The group calls back into createEvaluator to build the evaluator; the name and parameter
		// types passed identify that method.
		callback = new EvaluatorGroup.Callback0<PointEvaluator>(
				this, "createEvaluator",
				new Class[] { EvaluatorGroup.class }) {
			@Override
			public PointEvaluator invoke(EvaluatorGroup group) {
				return EntityPoint.this.createEvaluator(group);
			}
		};
		return evaluatorGroup.createEvaluator(callback);
	}

	@Nonnull
	private PointEvaluator createEvaluator(@Nonnull final EvaluatorGroup evaluatorGroup) {
		// Both child evaluators are drawn from the group that will own the new evaluator.
		final ParameterEvaluator<Transaction> transactionEvaluator = getTransactionParameter()
				.getEvaluator(evaluatorGroup);
		final ParameterEvaluator<TEntity> entityEvaluator = getEntityParameter()
				.getEvaluator(evaluatorGroup);

		return new EntityPointEvaluator<TEntity>(typeLiteralTEntity, evaluatorGroup, transactionEvaluator,
				entityEvaluator);
	}

	/**
	 * Evaluates the entity's position at a date, expressed in the reference frame declared by the
	 * position descriptor for TEntity.
	 */
	private static final class EntityPointEvaluator<TEntity extends IEntityPosition>
			extends PointEvaluator {
		private ReferenceFrame m_frame;
		
		private final TypeLiteral<TEntity> typeLiteralTEntity;

		private boolean m_isDisposed;

		@Nonnull
		private ParameterEvaluator<Transaction> m_transactionEvaluator;

		@Nonnull
		private ParameterEvaluator<TEntity> m_entityEvaluator;

		/**
		 * Initializes a new instance of the {@code EntityPointEvaluator} class.
		 * @param group The group from which this evaluator is created.
		 * @param transactionEvaluator The evaluator for the transaction; must not be null.
		 * @param entityEvaluator The evaluator for the entity; must not be null.
		 */
		public EntityPointEvaluator(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull final EvaluatorGroup group,
				@Nonnull final ParameterEvaluator<Transaction> transactionEvaluator,
				@Nonnull final ParameterEvaluator<TEntity> entityEvaluator) {
			super(group);
			this.typeLiteralTEntity = typeLiteralTEntity;
			if (transactionEvaluator == null) {
				throw new ArgumentNullException("transactionEvaluator");
			}
			if (entityEvaluator == null) {
				throw new ArgumentNullException("entityEvaluator");
			}

			m_transactionEvaluator = transactionEvaluator;
			m_entityEvaluator = entityEvaluator;

			// Get the reference frame in which the entity's position is defined.
			final EntityDescriptor<TEntity> entityDescriptor = EntityDescriptor
					.getDefault(typeLiteralTEntity);
			final IEntityPositionDescriptor entityPositionDescriptor = entityDescriptor
					.<IEntityPositionDescriptor> get(new TypeLiteral<IEntityPositionDescriptor>() {});
			// Looked up once per evaluator, so getDefinedInIntervals reports this frame as
			// constant for all time.
			m_frame = entityPositionDescriptor.getPositionReferenceFrame();
		}

		private EntityPointEvaluator(TypeLiteral<TEntity> typeLiteralTEntity,
				@Nonnull final EntityPointEvaluator<TEntity> copyFrom,
				@Nonnull final CopyContext context) {
			super(copyFrom, context);
			this.typeLiteralTEntity = typeLiteralTEntity;

			// The references are copied as they are, then remapped through the context by
			// updateEvaluatorReferences.
			m_transactionEvaluator = copyFrom.m_transactionEvaluator;
			m_entityEvaluator = copyFrom.m_entityEvaluator;

			m_frame = context.updateReference(copyFrom.m_frame);

			updateEvaluatorReferences(context);
		}

		public void updateEvaluatorReferences(CopyContext context) {
				m_transactionEvaluator = context
						.updateReference(m_transactionEvaluator);
	
				m_entityEvaluator = context
						.updateReference(m_entityEvaluator);
	
		}

		public Object clone(final CopyContext context) {
			return new EntityPointEvaluator<TEntity>(typeLiteralTEntity, this, context);
		}

		protected void dispose(final boolean disposing) {
			// Acts at most once and only when disposing is true; the flag is set first, so a
			// second call closes nothing.
			if (!m_isDisposed && disposing) {
				m_isDisposed = true;
				m_transactionEvaluator.close();
				m_entityEvaluator.close();
			}
		}

		/**
		 * Gets the collection of {@link TimeIntervalCollection TimeInterval} for which specific times within the interval are available.
		 * <p>
		 * Not all Properties are available for evaluation at every time.
		 * 
		 * For example, a Property that represented the relative position of two 
		 * moving objects might only have values when both objects exist.
		 * </p><p>
		 * This method returns a collection that is the maximum set of times that are known to be available.
		 * </p>
		 * 
		 * @return The collection of {@link TimeIntervalCollection TimeInterval} for which the Property is available for evaluation.
		 * @see #isAvailable
		 */
		public TimeIntervalCollection getAvailabilityIntervals(
				TimeIntervalCollection targetCollection) {
			return EvaluatorHelper.getAvailabilityIntervals(targetCollection,
					m_entityEvaluator, m_transactionEvaluator);
		}

		/**
		 * Determines whether this IEvaluator can be evaluated at the specified JulianDate.
		 * 
		 * 
		 * @param date The date to check for availability.
		 * @return {@code True} if this IEvaluator is available at the specified JulianDate; otherwise {@code false}.
		 * @see #getAvailabilityIntervals
		 */
		public boolean isAvailable(@Nonnull final JulianDate date) {
			return EvaluatorHelper.allEvaluatorsAreAvailable(date,
					m_entityEvaluator, m_transactionEvaluator);
		}

		/**
		 * Gets a value indicating whether the values returned may be different
		 * depending on the time.
		 * @return {@code True} if the entity or transaction evaluator is time varying; otherwise {@code false}.
		 */
		public boolean getIsTimeVarying() {
			return EvaluatorHelper.anyEvaluatorIsTimeVarying(
					m_entityEvaluator, m_transactionEvaluator);
		}

		/**
		 * Gets a value indicating whether the IEvaluator and its contained tree are thread-safe. IEvaluator trees must be thread-safe in order for them
		 * to be used asynchronously.
		 * @return {@code True} if both the entity and transaction evaluators are thread-safe; otherwise {@code false}.
		 * @see #getCachingWrapper
		 */
		public boolean getIsThreadSafe() {
			return EvaluatorHelper.allEvaluatorsAreThreadSafe(
					m_entityEvaluator, m_transactionEvaluator);
		}

		/**
		 * Gets a IEvaluator that may be used for caching.
		 * @return This evaluator.
		 */
		public IEvaluator getCachingWrapper() {
			return this;
		}

		/**
		 * Gets the collection of TimeIntervals for which the DefinedInValue is available for evaluation.
		 * The values are always defined in the entity's position reference frame.
		 * @return The collection of {@link agi.foundation.time.TimeInterval TimeIntervals} for which the DefinedInValue is available for evaluation.
		 */
		public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals() {
			return createConstantDefinedIn(m_frame);
		}

		@Override
		@Nonnull
		public Cartesian evaluate(@Nonnull final JulianDate date) {
			// The transaction comes from the same date as the entity, and the position is read
			// through it.
			final Transaction transaction = m_transactionEvaluator
					.evaluate(date);
			final IEntityPosition entity = m_entityEvaluator.evaluate(date);
			return entity.getPosition().getValue(transaction);
		}

		@Override
		@Nonnull
		public Motion1<Cartesian> evaluate(@Nonnull final JulianDate date,
				final int derivativeCount) {
			final Transaction transaction = m_transactionEvaluator
					.evaluate(date);
			final IEntityPosition entity = m_entityEvaluator.evaluate(date);
			// Position is always present at index 0, and each derivative is appended after it, so
			// index n holds the nth derivative.
			final Cartesian position = entity.getPosition().getValue(
					transaction);
			// Derivatives stop at the first one the entity cannot supply, so the result may be
			// shorter than requested. For example, derivativeCount 2 on an entity with velocity
			// but no acceleration yields {position, velocity}. Without velocity, acceleration is
			// never consulted.
			if (derivativeCount >= 1) {
				final IEntityVelocity entityVels = (IEntityVelocity) ((entity instanceof IEntityVelocity) ? entity
						: null);
				if (entityVels != null) {
					final Cartesian velocity = entityVels.getVelocity()
							.getValue(transaction);
					if (derivativeCount >= 2) {
						final IEntityAcceleration entityAccs = (IEntityAcceleration) ((entity instanceof IEntityAcceleration) ? entity
								: null);
						if (entityAccs != null) {
							final Cartesian acceleration = entityAccs
									.getAcceleration().getValue(transaction);
							// A request for 3 or more still yields at most these three entries.
							return new Motion1<Cartesian>(new Cartesian[] {
									position, velocity, acceleration });
						}
					}

					return new Motion1<Cartesian>(new Cartesian[] { position,
							velocity });
				}
			}

			// Reached for a derivativeCount of 0 or less, or when the entity has no velocity.
			return new Motion1<Cartesian>(new Cartesian[] { position });
		}
	}

}
