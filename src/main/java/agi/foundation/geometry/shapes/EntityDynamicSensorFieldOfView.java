package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Transaction;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.infrastructure.threading.TransactionParameter;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.tracking.EntityParameter;
import agi.foundation.tracking.IEntitySensorFieldOfView;

import javax.annotation.Nonnull;

/**
 * Represents a field of view defined by individual FieldOfView properties of individual entity in a streaming interface.
*/
public class EntityDynamicSensorFieldOfView<TEntity extends IEntitySensorFieldOfView> extends DynamicSensorFieldOfView
{
  /**
   * Both parameters are resolved through their evaluators only at evaluation time. The constructor
   * checks the tracking license but accepts nulls; nulls are rejected in getEvaluator.
   */
  private EntityParameter<TEntity> m_entityParameter;
  private TransactionParameter m_transactionParameter;

  /**
   * Initializes a new instance of {@link EntityDynamicSensorFieldOfView}.
   * @param entityParameter The entityParameter for which the dynamic sensor field of view experience needs to be defined.
   * @param transactionParameter The parameter that holds the transaction.
   */
  public EntityDynamicSensorFieldOfView(EntityParameter<TEntity> entityParameter, TransactionParameter transactionParameter)
  {
    ComponentLibrary.getTracking().validateLicense();
    m_transactionParameter = transactionParameter;
    m_entityParameter = entityParameter;
  }

  /**
   * Clone constructor.
   * @param context The context of the clone.
   * @exception ArgumentNullException context is null
   */
  protected EntityDynamicSensorFieldOfView(@Nonnull EntityDynamicSensorFieldOfView<TEntity> copy, @Nonnull CopyContext context)
  {
    super(copy, context);
    // Parameters are updated through the copy context so that a copied graph points at the copied
    // parameters. This matters for enumerateDependencies and evaluator lookup.
    m_entityParameter = context.updateReference(copy.m_entityParameter);
    m_transactionParameter = context.updateReference(copy.m_transactionParameter);
  }

  public Object clone(CopyContext context)
  {
    return new EntityDynamicSensorFieldOfView<TEntity>(this, context);
  }

  /**
   * Checks whether another field of view has the same definition as this one.
   * @param other The object to check for equality against.
   * @return true if the two objects are defined equivalently, otherwise false.
   */
  @Override
  protected final boolean checkForSameDefinition(DynamicSensorFieldOfView other)
  {
    EntityDynamicSensorFieldOfView<TEntity> converted = other instanceof EntityDynamicSensorFieldOfView<?> ? (EntityDynamicSensorFieldOfView<TEntity>)other : null;

    // Two fields of view match only when both parameters have the same definition and the exact
    // class matches.
    if (converted == null || !areSameDefinition(m_entityParameter, converted.m_entityParameter) || !areSameDefinition(m_transactionParameter, converted.m_transactionParameter))
    {
      return false;
    }
    return checkForSameDefinition(converted);
  }

  /**
   * Checks whether the fields of view are the same type.  If this method
   * returns true, the checkForSameDefinition method checks
   * that the property values of both instances are the same.
   * @param other The object to check for equality against.
   * @return true if the objects are the same type, otherwise false.
   */
  protected boolean checkForSameDefinition(EntityDynamicSensorFieldOfView<TEntity> other)
  {
    // The exact class test means subclasses never compare equal to this class unless they override
    // this method.
    return other != null && other.getClass() == EntityDynamicSensorFieldOfView.class;
  }

  /**
   * Computes the hash code for the field of view without referencing any properties
   * other than the definition of this instance.  This method is used by the library
   * to decide when a property has changed.
   * @return A hash code based on the the definition of this object.
   */
  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    // Hashes the same two parameters that checkForSameDefinition compares, so equal definitions
    // give equal hashes.
    return HashCode.combine(42360245, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_entityParameter), getDefinitionHashCode(m_transactionParameter));
  }

  /**
   * Discovers dependencies in this object that refer to parameters.
   * @param enumerator A dependency enumerator that is provided with enumerated values.
   */
  @Override
  public void enumerateDependencies(DependencyEnumerator enumerator)
  {
    super.enumerateDependencies(enumerator);
    enumerator.enumerate(m_entityParameter);
    // The entity parameter is enumerated as a dependency, while the transaction parameter goes
    // through enumerateAnyObject. Both must be reported so the parameters can be found and
    // replaced.
    enumerator.enumerateAnyObject(m_transactionParameter);
  }

  @Override
  public SensorFieldOfView getRepresentativeFieldOfView()
  {
    // Nothing representative can exist, because the shape depends on entity data that is only
    // known at evaluation time.
    return null;
  }

  /**
   * Gets the parameter that holds the field of view.
   * @return The parameter that holds the field of view.
   */
  public final EntityParameter<TEntity> getEntityParameter()
  {
    return m_entityParameter;
  }

  /**
   * Sets the parameter that holds the field of view.
   * @param value The parameter that holds the field of view.
   */
  public final void setEntityParameter(EntityParameter<TEntity> value)
  {
    throwIfFrozen();
    m_entityParameter = value;
  }

  /**
   * Gets the parameter that holds the transaction.
   * @return The parameter that holds the transaction.
   */
  public final TransactionParameter getTransactionParameter()
  {
    return m_transactionParameter;
  }

  /**
   * Sets the parameter that holds the transaction.
   * @param value The parameter that holds the transaction.
   */
  public final void setTransactionParameter(TransactionParameter value)
  {
    throwIfFrozen();
    m_transactionParameter = value;
  }

  /**
   * Gets an object that can evaluate the value of the property at a given time.
   * @param group An object that represents a group of evaluators and provides access to common services, such as the ability to create evaluators.
   * @return An object that can evaluate the value of the property at a given time.
   * @exception ArgumentNullException group is null
   * @exception PropertyInvalidException The TransactionParameter or EntityParameter property is null.
   */
  public DynamicSensorFieldOfViewEvaluator getEvaluator(EvaluatorGroup group)
  {
    if (group == null)
    {
      throw new ArgumentNullException("group");
    }
    // The transaction parameter is checked first, so when both are null the error names
    // TransactionParameter.
    PropertyInvalidException.validateNonNull(getTransactionParameter(), "TransactionParameter");
    PropertyInvalidException.validateNonNull(getEntityParameter(), "EntityParameter");
    return group.createEvaluator(new EvaluatorGroup.Callback0<DynamicSensorFieldOfViewEvaluator>(this, "createEvaluator", new Class[]{EvaluatorGroup.class})
    {
      public DynamicSensorFieldOfViewEvaluator invoke(EvaluatorGroup evaluatorGroup)
      {
        return EntityDynamicSensorFieldOfView.this.createEvaluator(evaluatorGroup);
      }
    });
  }

  /**
   * Creates an object that can evaluate the value of the property at a given time.
   * @param evaluatorGroup An object that represents a group of evaluators and provides access to common services, such as the ability to create evaluators.
   * @return An object that can evaluate the value of the property at a given time.
   */
  @Nonnull
  private DynamicSensorFieldOfViewEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
  {
    // Getting both child evaluators from the same group lets them be shared and copied together
    // with this evaluator.
    ParameterEvaluator<Transaction> transactionEvaluator = getTransactionParameter().getEvaluator(evaluatorGroup);
    ParameterEvaluator<TEntity> entityEvaluator = getEntityParameter().getEvaluator(evaluatorGroup);
    return new EntityDynamicSensorFieldOfViewEvaluator<TEntity>(evaluatorGroup, transactionEvaluator, entityEvaluator);
  }

  /**
   * An evaluator that evaluates a parameter for a single entity input.
   */
  private static final class EntityDynamicSensorFieldOfViewEvaluator<TEntity extends IEntitySensorFieldOfView> extends DynamicSensorFieldOfViewEvaluator
  {
    private boolean m_isDisposed;
    @Nonnull
    private ParameterEvaluator<Transaction> m_transactionEvaluator;
    @Nonnull
    private ParameterEvaluator<TEntity> m_entityEvaluator;

    public EntityDynamicSensorFieldOfViewEvaluator(@Nonnull EvaluatorGroup evaluatorGroup, @Nonnull ParameterEvaluator<Transaction> transactionEvaluator, @Nonnull ParameterEvaluator<TEntity> entityEvaluator)
    {
      super(evaluatorGroup);
      // These checks reject nulls even though the parameters are annotated @Nonnull, because the
      // annotation is not enforced at runtime.
      if(transactionEvaluator == null)
      {
        throw new ArgumentNullException("transactionEvaluator");
      }
      if(entityEvaluator == null)
      {
        throw new ArgumentNullException("entityEvaluator");
      }
      m_transactionEvaluator = transactionEvaluator;
      m_entityEvaluator = entityEvaluator;
    }

    /**
     * Clone constructor.
     * @param context The context of the clone.
     * @exception ArgumentNullException context is null
     */
    private EntityDynamicSensorFieldOfViewEvaluator(@Nonnull EntityDynamicSensorFieldOfViewEvaluator<TEntity> copy, @Nonnull CopyContext context)
    {
      super(copy, context);
      // These are copied as-is and then remapped in updateEvaluatorReferences. That ordering lets
      // the copy context substitute the copied child evaluators.
      m_transactionEvaluator = copy.m_transactionEvaluator;
      m_entityEvaluator = copy.m_entityEvaluator;
      updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
      m_transactionEvaluator = context.updateReference(m_transactionEvaluator);
      m_entityEvaluator = context.updateReference(m_entityEvaluator);
    }

    @Override
    public Object clone(CopyContext context)
    {
      return new EntityDynamicSensorFieldOfViewEvaluator<TEntity>(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
      if (!m_isDisposed && disposing)
      {
        m_isDisposed = true;
        // This evaluator owns both child evaluators and closes them exactly once. The m_isDisposed
        // flag stops a repeated dispose from closing them again.
        m_entityEvaluator.close();
        m_transactionEvaluator.close();
      }
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result)
    {
      // Availability is the intersection of the entity and transaction evaluators' availability,
      // so both must be available at a time.
      return EvaluatorHelper.getAvailabilityIntervals(result, (ParameterEvaluator[])new ParameterEvaluator[]{m_entityEvaluator, m_transactionEvaluator});
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
      return EvaluatorHelper.allEvaluatorsAreAvailable(time, new ParameterEvaluator[]{m_entityEvaluator, m_transactionEvaluator});
    }

    @Override
    public boolean getIsTimeVarying()
    {
      return EvaluatorHelper.anyEvaluatorIsTimeVarying(new ParameterEvaluator[]{m_entityEvaluator, m_transactionEvaluator});
    }

    @Override
    public boolean getIsThreadSafe()
    {
      return EvaluatorHelper.allEvaluatorsAreThreadSafe(new ParameterEvaluator[]{m_entityEvaluator, m_transactionEvaluator});
    }


    @Override
    public SensorFieldOfView evaluate(@Nonnull JulianDate time)
    {
      // The transaction is evaluated first because the entity's FieldOfView value is read within
      // that transaction. Its value can differ from one transaction to another.
      Transaction transaction = m_transactionEvaluator.evaluate(time);
      return m_entityEvaluator.evaluate(time).getFieldOfView().getValue(transaction);
    }
  }
}
