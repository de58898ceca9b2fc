/*
 * Filters tracked entities by an access query, keeping those for which access exists at the time
 * each entity was last updated. applyChanges builds an evaluator from the query and parameterizes
 * it by the transaction and entity parameters. It holds that evaluator as pending until
 * entityMatchingSetup copies it, at the start of each pass, into the evaluator isMatch uses.
 * Setters only change the stored definition, so an edit takes effect after applyChanges runs again
 * and a new pass begins.
 */
package agi.foundation.tracking;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessQuery;
import agi.foundation.access.AccessQueryResult;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IParameterizedEvaluatorWithIntervals2;
import agi.foundation.infrastructure.threading.TransactionParameter;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

public class AccessEntityFilter<TEntity extends IEntityIdentifier & IEntityLastUpdate> extends EntityFilter<TEntity> {
    /**
     * Sets no query, so the caller must call setQuery and then applyChanges before a matching
     * pass, or entityMatchingSetup throws IllegalStateException.
     */
    public AccessEntityFilter(@Nonnull TransactionContext context, @Nonnull EntityParameter<TEntity> entityParameter, @Nonnull TransactionParameter transactionParameter) {
        super(context);

        if (entityParameter == null) {
            throw new ArgumentNullException("entityParameter");
        }
        if (transactionParameter == null) {
            throw new ArgumentNullException("transactionParameter");
        }

        m_entityParameter = entityParameter;
        m_transactionParameter = transactionParameter;
    }

    public AccessEntityFilter(@Nonnull TransactionContext context, @Nonnull EntityParameter<TEntity> entityParameter, @Nonnull TransactionParameter transactionParameter, @Nonnull AccessQuery query, @Nonnull EvaluatorGroup group) {
        this(context, entityParameter, transactionParameter, query, null, group);
    }

    /**
     * Only the time observer may be null; it is handed as-is to the query's getEvaluator.
     * applyChanges runs after every field is set, so the filter can match as soon as construction
     * returns.
     */
    public AccessEntityFilter(@Nonnull TransactionContext context, @Nonnull EntityParameter<TEntity> entityParameter, @Nonnull TransactionParameter transactionParameter, @Nonnull AccessQuery query, IServiceProvider timeObserver, @Nonnull EvaluatorGroup group) {
        this(context, entityParameter, transactionParameter);

        if (query == null) {
            throw new ArgumentNullException("query");
        }
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        m_query = query;
        m_timeObserver = timeObserver;
        applyChanges(group);
    }

    /**
     * Each reference is mapped through the copy context, including both evaluators, so a copy
     * keeps its pending evaluator and can start a pass without another applyChanges.
     */
    protected AccessEntityFilter(@Nonnull AccessEntityFilter<TEntity> entityFilter, @Nonnull CopyContext context) {
        super(entityFilter, context);
        m_query = context.updateReference(entityFilter.m_query);
        m_timeObserver = context.updateReference(entityFilter.m_timeObserver);
        m_transactionParameter = context.updateReference(entityFilter.m_transactionParameter);
        m_entityParameter = context.updateReference(entityFilter.m_entityParameter);
        m_nextEvaluator = context.updateReference(entityFilter.m_nextEvaluator);
        m_currentEvaluator = context.updateReference(entityFilter.m_currentEvaluator);
    }

    @Override
    public Object clone(CopyContext context) {
        return new AccessEntityFilter<TEntity>(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(EntityFilter<TEntity> entityFilter) {
        // Any filter that is not an AccessEntityFilter is a different definition; after the field
        // comparisons, the overload below decides on the runtime type.
        AccessEntityFilter<TEntity> other = entityFilter instanceof AccessEntityFilter<?> ? (AccessEntityFilter<TEntity>)entityFilter : null;
        return other != null
            && areSameDefinition(m_currentEvaluator, other.m_currentEvaluator)
            && areSameDefinition(m_entityParameter, other.m_entityParameter)
            && areSameDefinition(m_nextEvaluator, other.m_nextEvaluator)
            && areSameDefinition(m_query, other.m_query)
            && areSameDefinition(m_transactionParameter, other.m_transactionParameter)
            && areSameDefinition(m_timeObserver, other.m_timeObserver)
            && checkForSameDefinition(other);
    }

    /**
     * Passes only an exact AccessEntityFilter, so a subclass compares unequal unless it overrides
     * this to compare its own state.
     */
    protected boolean checkForSameDefinition(AccessEntityFilter<TEntity> accessEntityFilter) {
        return accessEntityFilter != null && accessEntityFilter.getClass() == AccessEntityFilter.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Mixes a fixed seed with the base hash and each field that checkForSameDefinition
        // compares, so equal definitions give equal hashes.
        return HashCode.combine(
            472503406,
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_currentEvaluator),
            getDefinitionHashCode(m_entityParameter),
            getDefinitionHashCode(m_nextEvaluator),
            getDefinitionHashCode(m_query),
            getDefinitionHashCode(m_transactionParameter),
            getDefinitionHashCode(m_timeObserver));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        // The dependencies reported are the entity parameter, the query and the time observer; the
        // time observer goes through enumerateAnyObject.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_entityParameter);
        enumerator.enumerate(m_query);
        enumerator.enumerateAnyObject(m_timeObserver);
    }

    public final AccessQuery getQuery() {
        return m_query; }
    public final void setQuery(AccessQuery value) {
        throwIfFrozen();
        m_query = value;
    }
    private AccessQuery m_query;

    public final IServiceProvider getTimeObserver() {
        return m_timeObserver; }
    public final void setTimeObserver(IServiceProvider value) {
        throwIfFrozen();
        m_timeObserver = value;
    }
    private IServiceProvider m_timeObserver;

    public final TransactionParameter getTransactionParameter() {
        return m_transactionParameter; }
    public final void setTransactionParameter(TransactionParameter value) {
        throwIfFrozen();
        m_transactionParameter = value;
    }
    private TransactionParameter m_transactionParameter;

    public final EntityParameter<TEntity> getEntityParameter() {
        return m_entityParameter; }
    public final void setEntityParameter(EntityParameter<TEntity> value) {
        throwIfFrozen();
        m_entityParameter = value;
    }
    private EntityParameter<TEntity> m_entityParameter;

    public final void applyChanges(@Nonnull EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // If any of the three is null, this throws before an evaluator is built, and
        // m_nextEvaluator keeps its previous value.
        PropertyInvalidException.validateNonNull(getQuery(), "Query");
        PropertyInvalidException.validateNonNull(getTransactionParameter(), "TransactionParameter");
        PropertyInvalidException.validateNonNull(getEntityParameter(), "EntityParameter");

        // The query's evaluator, built with the time observer and group, is bound so that it takes
        // the transaction and the entity as its two parameters and yields an AccessClassification.
        m_nextEvaluator = (IParameterizedEvaluatorWithIntervals2<Transaction, TEntity, AccessClassification, AccessQueryResult>)group.parameterize(m_query.getEvaluator(m_timeObserver, group), m_transactionParameter, m_entityParameter);
    }

    @Override
    protected void entityMatchingSetup(Transaction transaction) {
        // Copying at the start of each pass fixes the evaluator for the whole pass, so an
        // applyChanges call during a pass changes nothing until the next one.
        m_currentEvaluator = m_nextEvaluator;
        if (m_currentEvaluator == null) {
            throw new IllegalStateException(Localization.getMustCallApplyChangesBeforeUse());
        }
    }

    @Override
    public boolean isMatch(Transaction transaction, TEntity entity) {
        if (entity == null) {
            throw new ArgumentNullException("entity");
        }

        // The entity's last-update time, read within this transaction, is the instant at which the
        // query is evaluated; an entity last updated at time T matches only if the query
        // classifies T as ACCESS_EXISTS for that entity.
        JulianDate lastUpdate = entity.getLastUpdate().getValue(transaction);
        // Any other classification counts as no match.
        return m_currentEvaluator.evaluate(lastUpdate, transaction, entity) == AccessClassification.ACCESS_EXISTS;
    }

    /**
     * Snapshot used by isMatch, assigned only by entityMatchingSetup and the copy constructor.
     */
    private IParameterizedEvaluatorWithIntervals2<Transaction, TEntity, AccessClassification, AccessQueryResult> m_currentEvaluator;
    /**
     * Evaluator built by applyChanges and waiting for the next pass.
     */
    private IParameterizedEvaluatorWithIntervals2<Transaction, TEntity, AccessClassification, AccessQueryResult> m_nextEvaluator;
}
