package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * A value together with its derivatives, where the derivatives are of another type than the
 * value (for example an orientation and its angular velocity).
 *
 * @param <T> The type of the value.
 * @param <TDerivative> The type of the derivatives.
 */
public class Motion2<T, TDerivative> {
    private final T m_value;
    @Nonnull private final TDerivative[] m_derivatives;

    /**
     * Initializes a motion from the value and its derivatives. The array is copied.
     *
     * @param value The value.
     * @param derivatives The first derivative, then the second, and so on; may be empty.
     */
    public Motion2(T value, @Nonnull TDerivative[] derivatives) {
        if (derivatives == null) {
            throw new ArgumentNullException("derivatives");
        }
        m_value = value;
        m_derivatives = derivatives.clone();
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final T getValue() {
        return m_value;
    }

    /**
     * Gets the first derivative; the order must be at least 1.
     *
     * @return The first derivative.
     */
    public final TDerivative getFirstDerivative() {
        return m_derivatives[0];
    }

    /**
     * Gets the second derivative; the order must be at least 2.
     *
     * @return The second derivative.
     */
    public final TDerivative getSecondDerivative() {
        return m_derivatives[1];
    }

    /**
     * Gets the order: the number of derivatives held.
     *
     * @return The order.
     */
    public final int getOrder() {
        return m_derivatives.length;
    }
}
