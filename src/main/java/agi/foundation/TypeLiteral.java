package agi.foundation;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Captures a type argument at run time. Create it as {@code new TypeLiteral<X>() {}}. Two literals
 * are equal when they capture the same type.
 *
 * @param <T> The captured type.
 */
public abstract class TypeLiteral<T> {
    private final Type m_type;

    /**
     * Captures the type argument of the anonymous subclass.
     */
    protected TypeLiteral() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("A TypeLiteral must be created with a type argument.");
        }
        m_type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * Gets the raw class of the captured type.
     *
     * @return The class.
     */
    @SuppressWarnings("unchecked")
    public final Class<T> asClass() {
        return (Class<T>) rawClass(m_type);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length == 0 ? Object.class : rawClass(bounds[0]);
        }
        return Object.class;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TypeLiteral && m_type.equals(((TypeLiteral<?>) obj).m_type);
    }

    @Override
    public int hashCode() {
        return m_type.hashCode();
    }

    @Override
    public String toString() {
        return m_type.getTypeName();
    }
}
