/*
 * Filters entities with a caller-supplied IsMatchCallback that moves through three fields. The
 * setter stores it, applyChanges checks that it is non-null and makes it pending, and
 * entityMatchingSetup copies the pending callback into the one isMatch calls. A callback set after
 * applyChanges is ignored until applyChanges runs again, and one applied during a pass waits for
 * the next pass.
 */
package agi.foundation.tracking;

import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

public class DelegateEntityFilter<TEntity extends IEntityIdentifier> extends EntityFilter<TEntity> {
    public DelegateEntityFilter(@Nonnull TransactionContext context) {
        super(context);
    }

    /**
     * A null callback skips applyChanges, leaving the filter unusable until setIsMatchMethod and
     * applyChanges are called; a non-null one makes it ready at once.
     */
    public DelegateEntityFilter(@Nonnull TransactionContext context, IsMatchCallback<TEntity> isMatchMethod) {
        this(context);
        m_settableMethod = isMatchMethod;
        if (m_settableMethod != null) {
            applyChanges();
        }
    }

    /**
     * All three callback stages are mapped through the copy context, so a copy keeps the same
     * staged state.
     */
    protected DelegateEntityFilter(@Nonnull DelegateEntityFilter<TEntity> entityFilter, @Nonnull CopyContext context) {
        super(entityFilter, context);
        m_settableMethod = context.updateReference(entityFilter.m_settableMethod);
        m_currentMethod = context.updateReference(entityFilter.m_currentMethod);
        m_nextMethod = context.updateReference(entityFilter.m_nextMethod);
    }

    @Override
    public Object clone(CopyContext context) {
        return new DelegateEntityFilter<TEntity>(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(EntityFilter<TEntity> entityFilter) {
        DelegateEntityFilter<TEntity> other = entityFilter instanceof DelegateEntityFilter<?> ? (DelegateEntityFilter<TEntity>)entityFilter : null;
        return other != null
            && areSameDefinition(m_currentMethod, other.m_currentMethod)
            && areSameDefinition(m_nextMethod, other.m_nextMethod)
            && areSameDefinition(m_settableMethod, other.m_settableMethod)
            && checkForSameDefinition(other);
    }

    /**
     * Passes only an exact DelegateEntityFilter, so a subclass compares unequal unless it
     * overrides this.
     */
    protected boolean checkForSameDefinition(DelegateEntityFilter<TEntity> delegateEntityFilter) {
        return delegateEntityFilter != null && delegateEntityFilter.getClass() == DelegateEntityFilter.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(
            216583962,
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_currentMethod),
            getDefinitionHashCode(m_nextMethod),
            getDefinitionHashCode(m_settableMethod));
    }

    public final IsMatchCallback<TEntity> getIsMatchMethod() {
        return m_settableMethod;
    }
    public final void setIsMatchMethod(IsMatchCallback<TEntity> value) {
        throwIfFrozen();
        m_settableMethod = value;
    }

    public final void applyChanges() {
        PropertyInvalidException.validateNonNull(getIsMatchMethod(), "IsMatchMethod");
        m_nextMethod = m_settableMethod;
    }

    @Override
    public boolean isMatch(Transaction transaction, TEntity entity) {
        // Relies on entityMatchingSetup having set the current callback, so it must run after
        // beginEntityMatching; the callback's answer is returned unchanged.
        return m_currentMethod.invoke(transaction, entity);
    }

    @Override
    protected void entityMatchingSetup(Transaction transaction) {
        m_currentMethod = m_nextMethod;
        if (m_currentMethod == null) {
            throw new IllegalStateException(Localization.getMustCallApplyChangesBeforeUse());
        }
    }

    private IsMatchCallback<TEntity> m_settableMethod;
    private IsMatchCallback<TEntity> m_nextMethod;
    private IsMatchCallback<TEntity> m_currentMethod;
}
