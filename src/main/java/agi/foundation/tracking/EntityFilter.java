/*
 * Base for filters that run matching passes over entities and collect the matches in an EntitySet
 * that the filter owns. A pass starts with beginEntityMatching, which clears the set and calls the
 * setup hook. Then match runs for each entity, asking the subclass's isMatch and adding each hit,
 * and endEntityMatching finally calls the cleanup hook. The filter reports that it is not
 * thread-safe.
 */
package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IThreadAware;

import javax.annotation.Nonnull;

public abstract class EntityFilter<TEntity extends IEntityIdentifier> extends DefinitionalObject implements IThreadAware {
    protected EntityFilter(@Nonnull TransactionContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        ComponentLibrary.getTracking().validateLicense();
        // The set is created with this filter passed as its owner, so each filter has its own
        // result set from construction.
        m_entitySet = new EntitySet<TEntity>(context, this);
    }

    protected EntityFilter(@Nonnull EntityFilter<TEntity> entityFilter, @Nonnull CopyContext context) {
        super(entityFilter, context);
        m_entitySet = context.updateReference(entityFilter.m_entitySet);
        // A copy must never share its result set with the original.
        if (ObjectHelper.referenceEquals(m_entitySet,entityFilter.m_entitySet)) {
            // The replacement starts empty and uses the original's transaction context, so no
            // results carry over into the copy.
            m_entitySet = new EntitySet<TEntity>(entityFilter.m_entitySet.getContext(), this);
        }
    }

    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        EntityFilter<TEntity> entityFilter = other instanceof EntityFilter<?> ? (EntityFilter<TEntity>)other : null;
        return entityFilter != null
            && areSameDefinition(m_entitySet, entityFilter.m_entitySet)
            && checkForSameDefinition(entityFilter);
    }

    protected abstract boolean checkForSameDefinition(EntityFilter<TEntity> entityFilter);

    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(
            673829398,
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_entitySet));
    }

    @Override public final boolean getIsThreadSafe() {
        return false;
    }

    public final void beginEntityMatching(@Nonnull Transaction transaction) {
        // The set is cleared before the setup hook runs, so the previous pass's results are gone
        // even if setup throws.
        getMatchingEntities().clear(transaction);
        entityMatchingSetup(transaction);
    }

    public final void endEntityMatching(Transaction transaction) {
        entityMatchingCleanup(transaction);
    }

    public final boolean match(@Nonnull Transaction transaction, @Nonnull TEntity entity) {
        // Only entities for which isMatch returns true are added; the result is returned either
        // way.
        boolean result = isMatch(transaction, entity);

        if (result) {
            getMatchingEntities().add(transaction, entity);
        }

        return result;
    }

    public final EntitySet<TEntity> getMatchingEntities() {
        return m_entitySet;
    }

    private EntitySet<TEntity> m_entitySet;

    public abstract boolean isMatch(@Nonnull Transaction transaction, @Nonnull TEntity entity);

    protected void entityMatchingSetup(Transaction transaction) {
    }

    protected void entityMatchingCleanup(Transaction transaction) {
    }
}
