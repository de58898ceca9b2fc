package agi.foundation.infrastructure.threading;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Transaction;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.ParameterEvaluator;

import javax.annotation.Nonnull;

/**
 * Evaluator parameter for the Transaction type. It also lets the DefaultValue property be specified.
 *
 */
public class TransactionParameter implements IEvaluatorParameter<Transaction>
{
    public TransactionParameter()
    {
        // The license check runs on every construction and may throw before the parameter can be
        // used.
        ComponentLibrary.getTracking().validateLicense();
    }

    /**
     * Creates an evaluator for this parameter in the given group.
     *
     * @param group The EvaluatorGroup to create the evaluator in.
     *
     * @return The created evaluator, which uses the default value if one is specified.
     */
    public final ParameterEvaluator<Transaction> getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }
        // The callback names the static createEvaluator and its parameter types so the group can
        // identify it; it forwards to that method.
        return group.createEvaluator(new EvaluatorGroup.Callback1<ParameterEvaluator<Transaction>, TransactionParameter>(TransactionParameter.class, "createEvaluator", new Class[] { EvaluatorGroup.class, TransactionParameter.class })
        {
            @Override
            public ParameterEvaluator<Transaction> invoke(EvaluatorGroup group, TransactionParameter parameter)
            {
                return TransactionParameter.createEvaluator(group, parameter);
            }
        }, this);
    }

    @Nonnull
    private static ParameterEvaluator<Transaction> createEvaluator(@Nonnull EvaluatorGroup group, @Nonnull TransactionParameter parameter)
    {
        // Without a default value the evaluator is built with none, so an explicit value must be
        // supplied during evaluation.
        if (parameter.getDefaultValue() == null)
        {
            return new ParameterEvaluator<Transaction>(group);
        }

        return new ParameterEvaluator<Transaction>(group, parameter.getDefaultValue());
    }

    /**
     * Gets or sets the default value of the parameter that gets returned if no explicit value is specified for an
     * evaluation within the group.
     */
    public final Transaction getDefaultValue()
    {
        return defaultValue;
    }

    public final void setDefaultValue(Transaction value)
    {
        defaultValue = value;
    }
    private Transaction defaultValue;
}
