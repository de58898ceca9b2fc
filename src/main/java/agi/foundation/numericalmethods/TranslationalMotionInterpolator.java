package agi.foundation.numericalmethods;

import agi.foundation.DateMotionCollection1;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Interpolates a position, with its velocity and acceleration, between dated samples: at a date,
 * the polynomial of the given degree through the degree + 1 consecutive samples nearest it (fewer
 * when there are fewer samples), over the span from the first sample to the last. The samples
 * must be sorted by date.
 */
public class TranslationalMotionInterpolator {
    private final LagrangePolynomialApproximation m_approximation;
    private final int m_degree;
    private final DateMotionCollection1<Cartesian> m_data;

    /**
     * Initializes a new instance.
     *
     * @param approximation The polynomial approximation.
     * @param degree The degree of the polynomial, 1 for straight lines between samples.
     * @param data The samples, sorted by date; with derivatives, each derivative carried is
     *        interpolated in its own right.
     */
    public TranslationalMotionInterpolator(@Nonnull LagrangePolynomialApproximation approximation, int degree,
            @Nonnull DateMotionCollection1<Cartesian> data) {
        if (approximation == null) {
            throw new ArgumentNullException("approximation");
        }
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        m_approximation = approximation;
        m_degree = degree;
        m_data = data;
    }

    /**
     * Gets an evaluator of the samples as they are now (later changes to them are not seen), in a
     * new evaluator group. It throws {@link agi.foundation.DataUnavailableException} outside the
     * span of the samples; its derivatives are per second.
     *
     * @return The evaluator.
     */
    @Nonnull
    public final MotionEvaluator1<Cartesian> getEvaluator() {
        JulianDate[] allDates = new JulianDate[m_data.getCount()];
        for (int i = 0; i < allDates.length; i++) {
            allDates[i] = m_data.getDate(i);
        }
        int[] kept = InterpolationSamples.latestOfEachDate(allDates);
        int count = kept.length;
        // The derivatives that every sample carries, at most the acceleration.
        int order = Math.min(m_data.getOrder(), 2);
        for (int i = 0; i < count; i++) {
            order = Math.min(order, m_data.getMotion(kept[i]).getOrder());
        }
        JulianDate[] dates = new JulianDate[count];
        double[][][] values = new double[order + 1][3][count];
        for (int i = 0; i < count; i++) {
            dates[i] = allDates[kept[i]];
            Motion1<Cartesian> motion = m_data.getMotion(kept[i]);
            for (int k = 0; k <= order; k++) {
                Cartesian value = k == 0 ? motion.getValue() : k == 1 ? motion.getFirstDerivative() : motion.getSecondDerivative();
                values[k][0][i] = value.getX();
                values[k][1][i] = value.getY();
                values[k][2][i] = value.getZ();
            }
        }
        return new Evaluator(new EvaluatorGroup(), new InterpolationSamples(m_approximation, m_degree, dates), values);
    }

    private static final class Evaluator extends MotionEvaluator1<Cartesian> {
        private final InterpolationSamples m_samples;
        /** The components of each carried derivative (0 for the value) at each sample. */
        private final double[][][] m_values;

        Evaluator(@Nonnull EvaluatorGroup group, @Nonnull InterpolationSamples samples, @Nonnull double[][][] values) {
            super(group);
            m_samples = samples;
            m_values = values;
        }

        private Evaluator(@Nonnull Evaluator existingInstance, @Nonnull CopyContext context) {
            super(existingInstance, context);
            m_samples = existingInstance.m_samples;
            m_values = existingInstance.m_values;
        }

        @Override
        public Cartesian evaluate(@Nonnull JulianDate date) {
            return evaluate(date, 0).getValue();
        }

        /**
         * Evaluates the position and its derivatives: those the samples carry are interpolated,
         * the higher ones are derivatives of the polynomial through the highest one carried.
         */
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int order) {
            order = Math.max(order, 0);
            int carried = m_values.length - 1;
            InterpolationSamples.Window window = m_samples.find(date, Math.max(order - carried, 0));
            Cartesian[] result = new Cartesian[order + 1];
            for (int k = 0; k <= order; k++) {
                double[][] components = m_values[Math.min(k, carried)];
                int derivative = Math.max(k - carried, 0);
                result[k] = new Cartesian(window.apply(derivative, components[0]), window.apply(derivative, components[1]),
                        window.apply(derivative, components[2]));
            }
            return new Motion1<Cartesian>(result);
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection consideredIntervals) {
            return m_samples.getAvailabilityIntervals(consideredIntervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return m_samples.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return true;
        }

        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }
    }
}
