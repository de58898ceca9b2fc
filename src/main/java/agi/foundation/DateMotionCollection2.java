package agi.foundation;

import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * A fixed number of dated samples, each a value with its derivatives up to an order.
 *
 * @param <T> The type of the value.
 * @param <TDerivative> The type of the derivatives.
 */
public class DateMotionCollection2<T, TDerivative> {
    private final JulianDate[] m_dates;
    private final Object[] m_motions;
    private final int m_order;

    /**
     * Initializes a collection of empty samples.
     *
     * @param count The number of samples.
     * @param order The number of derivatives of each sample.
     */
    public DateMotionCollection2(int count, int order) {
        m_dates = new JulianDate[count];
        m_motions = new Object[count];
        m_order = order;
    }

    /**
     * Gets the number of samples.
     */
    public final int getCount() {
        return m_dates.length;
    }

    /**
     * Gets the number of derivatives of each sample.
     */
    public final int getOrder() {
        return m_order;
    }

    /**
     * Sets a sample.
     *
     * @param index The index of the sample.
     * @param date The date of the sample.
     * @param value The value.
     * @param derivatives The derivatives, in order; the array is copied.
     */
    public final void setItem(int index, @Nonnull JulianDate date, T value, TDerivative[] derivatives) {
        m_dates[index] = date;
        m_motions[index] = new Motion2<T, TDerivative>(value, derivatives.clone());
    }

    /**
     * Gets the date of a sample.
     *
     * @param index The index of the sample.
     * @return The date.
     */
    public final JulianDate getDate(int index) {
        return m_dates[index];
    }

    /**
     * Gets the value and derivatives of a sample.
     *
     * @param index The index of the sample.
     * @return The value with its derivatives.
     */
    @SuppressWarnings("unchecked")
    public final Motion2<T, TDerivative> getMotion(int index) {
        return (Motion2<T, TDerivative>) m_motions[index];
    }
}
