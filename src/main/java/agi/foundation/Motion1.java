package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * A value together with its derivatives, all of one type: index 0 holds the value, index 1 its
 * first derivative, and so on.
 *
 * @param <T> The type of the value and of its derivatives.
 */
public class Motion1<T> {
    @Nonnull private final T[] m_values;

    /**
     * Initializes a motion from the value followed by its derivatives. The array is copied.
     *
     * @param values The value, then its first derivative, then its second, and so on.
     */
    public Motion1(@Nonnull T[] values) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        m_values = values.clone();
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final T getValue() {
        return m_values[0];
    }

    /**
     * Gets the first derivative; the order must be at least 1.
     *
     * @return The first derivative.
     */
    public final T getFirstDerivative() {
        return m_values[1];
    }

    /**
     * Gets the second derivative; the order must be at least 2.
     *
     * @return The second derivative.
     */
    public final T getSecondDerivative() {
        return m_values[2];
    }

    /**
     * Gets the order: the number of derivatives held after the value.
     *
     * @return The order.
     */
    public final int getOrder() {
        return m_values.length - 1;
    }
}
