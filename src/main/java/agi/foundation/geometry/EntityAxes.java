package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Transaction;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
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
import agi.foundation.tracking.IEntityOrientation;
import agi.foundation.tracking.IEntityOrientationDescriptor;
import agi.foundation.tracking.IEntityRotationalAcceleration;
import agi.foundation.tracking.IEntityRotationalVelocity;

import javax.annotation.Nonnull;

/**
 * Represents a {@link Axes Axes} given by the orientation of an entity.
 * The orientation is defined in the orientation axes of the entity's
 * {@link IEntityOrientationDescriptor}.
 */
public class EntityAxes<TEntity extends IEntityOrientation> extends Axes {
	private EntityParameter<TEntity> m_entityParameter;
	private TransactionParameter m_transactionParameter;

	private final TypeLiteral<TEntity> typeLiteralTEntity;
	/**
	 * Initializes a new instance of the {@link EntityAxes} class.
	 * @param entityParameter The entity parameter.
	 * @param transactionParameter The transaction parameter.
	 */
	public EntityAxes(TypeLiteral<TEntity> typeLiteralTEntity, final EntityParameter<TEntity> entityParameter,
			TransactionParameter transactionParameter) {
		this.typeLiteralTEntity = typeLiteralTEntity;
		// Checkout a token to make sure the user has the proper license.
		ComponentLibrary.getTracking().validateLicense();

		// Parameters are stored without checks and may be null here; getEvaluator rejects a null
		// parameter when an evaluator is requested.
		m_transactionParameter = transactionParameter;
		m_entityParameter = entityParameter;
	}

	

	protected EntityAxes(TypeLiteral<TEntity> typeLiteralTEntity,
			@Nonnull EntityAxes<TEntity> copyFrom, @Nonnull CopyContext context) {
		// Both parameters go through the copy context, so each one is replaced by whatever copy
		// the context maps it to.
		super(copyFrom, context);
		this.typeLiteralTEntity = typeLiteralTEntity;
		this.m_entityParameter = context
				.updateReference(copyFrom.m_entityParameter);
		this.m_transactionParameter = context
				.updateReference(copyFrom.m_transactionParameter);
	}

	public Object clone(final CopyContext context) {
		return new EntityAxes<TEntity>(typeLiteralTEntity, this, context);
	}
	
	@Override
	protected final boolean checkForSameDefinition(Axes other) {
		// The instanceof test accepts an EntityAxes of any type argument, since the cast to
		// EntityAxes<TEntity> is unchecked.
		EntityAxes<TEntity> entityOther = other instanceof EntityAxes ? (EntityAxes<TEntity>) other : null;
		// A null or non-EntityAxes argument yields false. Otherwise both parameters must have the
		// same definition and the typed overload must also agree.
		return (entityOther != null
				&& areSameDefinition(m_entityParameter,
						entityOther.m_entityParameter)
				&& areSameDefinition(m_transactionParameter,
						entityOther.m_transactionParameter) && checkForSameDefinition(entityOther));
	}

	/**
	 * Subclasses that add state override this. The default accepts only an exact EntityAxes, so a
	 * subclass that does not override it never matches, not even itself.
	 */
	protected boolean checkForSameDefinition(EntityAxes<TEntity> other) {
		return other != null && other.getClass() == EntityAxes.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Hashes the same two parameters that checkForSameDefinition compares, so definitions that
		// compare equal also hash equal.
		return HashCode.combine(-1361686023, super
				.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_entityParameter), DefinitionalObject.getDefinitionHashCode(m_transactionParameter));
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
	public final void setEntityParameter(EntityParameter<TEntity> value) {
		// Definitional changes are refused once the object is frozen.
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

	public AxesEvaluator getEvaluator(final EvaluatorGroup evaluatorGroup) {
		EvaluatorGroup.Callback0<AxesEvaluator> callback;
		if (evaluatorGroup == null) {
			throw new ArgumentNullException("group");
		}
		// Checking here, before the callback exists, makes a missing parameter fail when the
		// evaluator is requested rather than later inside the group.
		PropertyInvalidException.validateNonNull(getTransactionParameter(),
				"TransactionParameter");
		PropertyInvalidException.validateNonNull(getEntityParameter(),
				"EntityParameter");
		// The group invokes this callback to build the evaluator; the name and parameter types
		// given identify createEvaluator.
		callback = new EvaluatorGroup.Callback0<AxesEvaluator>(
				this, "createEvaluator",
				new Class[] { EvaluatorGroup.class }) {
			@Override
			public AxesEvaluator invoke(EvaluatorGroup group) {
				return EntityAxes.this.createEvaluator(group);
			}
		};
		return evaluatorGroup.createEvaluator(callback);
	}

	

	@Nonnull
	private AxesEvaluator createEvaluator(@Nonnull final EvaluatorGroup evaluatorGroup) {
		// Both child evaluators come from the same group as the evaluator that will hold them.
		final ParameterEvaluator<Transaction> transactionEvaluator = getTransactionParameter()
				.getEvaluator(evaluatorGroup);
		final ParameterEvaluator<TEntity> entityEvaluator = getEntityParameter()
				.getEvaluator(evaluatorGroup);

		return new EntityAxesEvaluator<TEntity>(typeLiteralTEntity, evaluatorGroup, transactionEvaluator,
				entityEvaluator);
	}

	/**
	 * Evaluates the entity's orientation at a date. Values are expressed in the orientation axes
	 * declared by the descriptor for TEntity.
	 */
	private static final class EntityAxesEvaluator<TEntity extends IEntityOrientation>
			extends AxesEvaluator {
		private Axes m_axes;

		private boolean m_isDisposed;

		private ParameterEvaluator<Transaction> m_transactionEvaluator;

		private ParameterEvaluator<TEntity> m_entityEvaluator;

		private final TypeLiteral<TEntity> typeLiteralTEntity;
		/**
		 * Initializes a new instance of the {@code EntityAxesEvaluator} class.
		 * @param group The group from which this evaluator is created.
		 * @param transactionEvaluator The evaluator for the transaction; must not be null.
		 * @param entityEvaluator The evaluator for the entity; must not be null.
		 */
		public EntityAxesEvaluator(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull final EvaluatorGroup group,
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

			// Get the axes in which the entity's orientation is defined.
			final EntityDescriptor<TEntity> entityDescriptor = EntityDescriptor
					.getDefault(typeLiteralTEntity);
			final IEntityOrientationDescriptor entityOrientationDescriptor = entityDescriptor
					.<IEntityOrientationDescriptor> get(new TypeLiteral<IEntityOrientationDescriptor>() {});
			// Resolved once per evaluator, so getDefinedInIntervals reports these axes as constant
			// for all time.
			m_axes = entityOrientationDescriptor.getOrientationAxes();
		}

		private EntityAxesEvaluator(TypeLiteral<TEntity> typeLiteralTEntity,
				@Nonnull final EntityAxesEvaluator<TEntity> copyFrom,
				@Nonnull final CopyContext context) {
			super(copyFrom, context);
			this.typeLiteralTEntity = typeLiteralTEntity;
			// References are copied first and then remapped through the context by
			// updateEvaluatorReferences.
			m_transactionEvaluator = copyFrom.m_transactionEvaluator;
			m_entityEvaluator = copyFrom.m_entityEvaluator;

			m_axes = context.updateReference(copyFrom.m_axes);

			updateEvaluatorReferences(context);
		}

		public void updateEvaluatorReferences(CopyContext context) {
				m_transactionEvaluator = context
						.updateReference(m_transactionEvaluator);
	
				m_entityEvaluator = context
						.updateReference(m_entityEvaluator);
	
		}

		public Object clone(final CopyContext context) {
			return new EntityAxesEvaluator<TEntity>(typeLiteralTEntity, this, context);
		}

		protected void dispose(final boolean disposing) {
			// Acts at most once, and only when disposing is true; the flag is set before closing,
			// so a repeated call closes nothing.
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
		 * The values are always defined in the entity's orientation axes.
		 * @return The collection of {@link agi.foundation.time.TimeInterval TimeIntervals} for which the DefinedInValue is available for evaluation.
		 */
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			return createConstantDefinedIn(m_axes);
		}

		@Override
		@Nonnull
		public UnitQuaternion evaluate(@Nonnull final JulianDate date) {
			// The transaction is evaluated at the same date as the entity, and every value is read
			// through it, so orientation and its derivatives come from one consistent view.
			final Transaction transaction = m_transactionEvaluator
					.evaluate(date);
			final IEntityOrientation entity = m_entityEvaluator.evaluate(date);
			return entity.getOrientation().getValue(transaction);
		}

		@Override
		@Nonnull
		public Motion2<UnitQuaternion, Cartesian> evaluate(
				@Nonnull final JulianDate date, final int derivativeCount) {
			final Transaction transaction = m_transactionEvaluator
					.evaluate(date);
			final IEntityOrientation entity = m_entityEvaluator.evaluate(date);
			// Derivatives are returned only as far as the entity supports them, so the result may
			// hold fewer than derivativeCount. For example, a request for 2 on an entity with
			// rotational velocity but no acceleration returns one derivative. An entity lacking
			// rotational velocity returns none, even if it supplies acceleration.
			if (derivativeCount >= 1) {
				final IEntityRotationalVelocity entityVels = (IEntityRotationalVelocity) ((entity instanceof IEntityRotationalVelocity) ? entity
						: null);
				if (entityVels != null) {
					if (derivativeCount >= 2) {
						final IEntityRotationalAcceleration entityAccs = (IEntityRotationalAcceleration) ((entity instanceof IEntityRotationalAcceleration) ? entity
								: null);
						if (entityAccs != null) {
							// Index 0 holds rotational velocity and index 1 rotational
							// acceleration; a request for 3 or more still gets these two.
							return new Motion2<UnitQuaternion, Cartesian>(entity
									.getOrientation().getValue(transaction),
									new Cartesian[] {
											entityVels.getRotationalVelocity()
													.getValue(transaction),
											entityAccs
													.getRotationalAcceleration()
													.getValue(transaction) });
						}
					}

					return new Motion2<UnitQuaternion, Cartesian>(entity
							.getOrientation().getValue(transaction),
							new Cartesian[] { entityVels
									.getRotationalVelocity()
									.getValue(transaction) });
				}
			}

			// Reached for a derivativeCount of 0 or less, or when the entity has no rotational
			// velocity.
			return new Motion2<UnitQuaternion, Cartesian>(entity
					.getOrientation().getValue(transaction),
					new Cartesian[] {});
		}
	}

}
