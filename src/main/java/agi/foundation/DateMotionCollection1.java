package agi.foundation;

import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * A fixed number of dated samples, each a value with its derivatives up to an order.
 *
 * @param <T> The type of the value and its derivatives.
 */
public class DateMotionCollection1<T> {
    private final JulianDate[] m_dates;
    private final Object[] m_motions;
    private final int m_order;

    /**
     * Initializes a collection of empty samples.
     *
     * @param count The number of samples.
     * @param order The number of derivatives of each sample.
     */
    public DateMotionCollection1(int count, int order) {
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
     * @param motion The value followed by its derivatives, in order; the array is copied.
     */
    public final void setItem(int index, @Nonnull JulianDate date, T[] motion) {
        m_dates[index] = date;
        m_motions[index] = new Motion1<T>(motion.clone());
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
    public final Motion1<T> getMotion(int index) {
        return (Motion1<T>) m_motions[index];
    }
}
