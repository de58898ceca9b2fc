package agi.foundation.numericalmethods;

import agi.foundation.DataUnavailableException;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * What the motion interpolators' evaluators share: the sample dates, as seconds from the first,
 * their span, and the choice of the degree + 1 consecutive samples nearest a date with the
 * Lagrange weights there. Immutable.
 */
final class InterpolationSamples {
    private final LagrangePolynomialApproximation m_approximation;
    private final int m_degree;
    private final JulianDate m_first;
    private final double[] m_seconds;
    private final TimeInterval m_span;

    /**
     * Initializes from the sample dates, in order.
     *
     * @param approximation The approximation that gives the weights.
     * @param degree The degree asked for; it is lowered to the number of samples less one.
     * @param dates The sample dates, sorted.
     */
    InterpolationSamples(@Nonnull LagrangePolynomialApproximation approximation, int degree, @Nonnull JulianDate[] dates) {
        m_approximation = approximation;
        m_degree = Math.min(degree, dates.length - 1);
        m_first = dates.length == 0 ? null : dates[0];
        m_seconds = new double[dates.length];
        for (int i = 0; i < dates.length; i++) {
            m_seconds[i] = m_first.secondsDifference(dates[i]);
        }
        m_span = dates.length == 0 ? TimeInterval.getEmpty() : new TimeInterval(dates[0], dates[dates.length - 1]);
    }

    /**
     * Gets the indexes of the samples to interpolate: of samples that share a date, only the last
     * one, since an archive records an entity again whenever it commits.
     *
     * @param dates The date of each sample, sorted.
     * @return The indexes kept, in order.
     */
    static int[] latestOfEachDate(@Nonnull JulianDate[] dates) {
        int count = dates.length;
        int[] kept = new int[count];
        int keptCount = 0;
        for (int i = 0; i < count; i++) {
            if (i + 1 == count || dates[i].compareTo(dates[i + 1]) != 0) {
                kept[keptCount++] = i;
            }
        }
        return Arrays.copyOf(kept, keptCount);
    }

    /**
     * Gets the span of the samples intersected with the considered intervals (null for all time).
     */
    TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection consideredIntervals) {
        TimeIntervalCollection span = new TimeIntervalCollection(m_span);
        return consideredIntervals == null ? span : span.intersect(consideredIntervals);
    }

    /**
     * Tells whether a date lies in the span of the samples.
     */
    boolean isAvailable(@Nonnull JulianDate date) {
        return m_span.contains(date);
    }

    /**
     * Chooses the samples for a date and computes their weights.
     *
     * @param date The date, in the span.
     * @param order The highest derivative of the polynomial wanted.
     * @return The window of samples.
     * @throws DataUnavailableException If the date is outside the span.
     */
    @Nonnull
    Window find(@Nonnull JulianDate date, int order) {
        if (!isAvailable(date)) {
            throw new DataUnavailableException();
        }
        double seconds = m_first.secondsDifference(date);
        int count = m_seconds.length;
        // The last sample at or before the date.
        int low = 0;
        int high = count - 1;
        while (low < high) {
            int middle = (low + high + 1) >>> 1;
            if (m_seconds[middle] <= seconds) {
                low = middle;
            } else {
                high = middle - 1;
            }
        }
        int nearest = low + 1 < count && m_seconds[low + 1] - seconds < seconds - m_seconds[low] ? low + 1 : low;
        int size = m_degree + 1;
        int start = size % 2 == 0 ? low - (size / 2 - 1) : nearest - size / 2;
        start = Math.max(0, Math.min(start, count - size));
        double[] abscissas = new double[size];
        System.arraycopy(m_seconds, start, abscissas, 0, size);
        return new Window(start, nearest, m_approximation.computeWeights(seconds, abscissas, order));
    }

    /**
     * The consecutive samples chosen for a date, with their weights.
     */
    static final class Window {
        private final int m_start;
        private final int m_nearest;
        private final double[][] m_weights;

        Window(int start, int nearest, double[][] weights) {
            m_start = start;
            m_nearest = nearest;
            m_weights = weights;
        }

        /**
         * Gets the index of the sample nearest the date.
         */
        int getNearest() {
            return m_nearest;
        }

        /**
         * Gets a derivative, at the date, of the polynomial through the window's samples of one
         * quantity.
         *
         * @param derivative The derivative, 0 for the value.
         * @param values The quantity at every sample (not only the window's).
         * @return The interpolated value or derivative.
         */
        double apply(int derivative, @Nonnull double[] values) {
            double[] weights = m_weights[derivative];
            double sum = 0.0;
            for (int j = 0; j < weights.length; j++) {
                sum += weights[j] * values[m_start + j];
            }
            return sum;
        }
    }
}
