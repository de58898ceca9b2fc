package agi.foundation.compatibility;

import java.util.Arrays;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The base class of the callback types. A delegate that names the method it stands for (by its
 * target, or the type that declares it, with the method's name and parameter types) is equal to
 * every other delegate that names the same method, so a handler can be removed by building an
 * equal one. A delegate that names no method is equal only to itself.
 */
public abstract class Delegate {
    private final Object m_target;
    private final Class<?> m_targetType;
    private final String m_methodName;
    private final Class<?>[] m_parameterTypes;

    /**
     * Initializes a delegate that names no method.
     */
    protected Delegate() {
        m_target = null;
        m_targetType = null;
        m_methodName = null;
        m_parameterTypes = null;
    }

    /**
     * Initializes a delegate for an instance method of the given target.
     *
     * @param target The object on which the method is invoked.
     * @param methodName The name of the method.
     * @param parameterTypes The parameter types of the method.
     */
    protected Delegate(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        m_target = target;
        m_targetType = target.getClass();
        m_methodName = methodName;
        m_parameterTypes = parameterTypes.clone();
    }

    /**
     * Initializes a delegate for a method declared by the given type.
     *
     * @param targetType The type that declares the method.
     * @param methodName The name of the method.
     * @param parameterTypes The parameter types of the method.
     */
    protected Delegate(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        m_target = null;
        m_targetType = targetType;
        m_methodName = methodName;
        m_parameterTypes = parameterTypes.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Delegate) || m_methodName == null) {
            return false;
        }
        Delegate other = (Delegate) obj;
        return m_target == other.m_target
                && (m_target != null || Objects.equals(m_targetType, other.m_targetType))
                && m_methodName.equals(other.m_methodName)
                && Arrays.equals(m_parameterTypes, other.m_parameterTypes);
    }

    @Override
    public int hashCode() {
        if (m_methodName == null) {
            return System.identityHashCode(this);
        }
        return Objects.hash(System.identityHashCode(m_target), m_targetType, m_methodName, Arrays.hashCode(m_parameterTypes));
    }
}
