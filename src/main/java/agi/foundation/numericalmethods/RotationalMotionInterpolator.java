package agi.foundation.numericalmethods;

import agi.foundation.DateMotionCollection2;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Interpolates an orientation, with its angular velocity and acceleration, between dated samples:
 * at a date, each quaternion component follows the polynomial of the given degree through the
 * degree + 1 consecutive samples nearest it (fewer when there are fewer samples), and the result
 * is normalized. Since q and -q are the same rotation, each sample's sign is first made to agree
 * with the previous one's; the result takes the sign of the sample nearest the date, so it gives
 * each sample back at its date. Available over the span from the first sample to the last; the
 * samples must be sorted by date.
 */
public class RotationalMotionInterpolator {
    private final LagrangePolynomialApproximation m_approximation;
    private final int m_degree;
    private final DateMotionCollection2<UnitQuaternion, Cartesian> m_data;

    /**
     * Initializes a new instance.
     *
     * @param approximation The polynomial approximation.
     * @param degree The degree of the polynomial, 1 for straight lines between samples.
     * @param data The samples, sorted by date; the derivatives they carry are interpolated in
     *        their own right, and none are given when they carry none.
     */
    public RotationalMotionInterpolator(@Nonnull LagrangePolynomialApproximation approximation, int degree,
            @Nonnull DateMotionCollection2<UnitQuaternion, Cartesian> data) {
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
    public final MotionEvaluator2<UnitQuaternion, Cartesian> getEvaluator() {
        JulianDate[] allDates = new JulianDate[m_data.getCount()];
        for (int i = 0; i < allDates.length; i++) {
            allDates[i] = m_data.getDate(i);
        }
        int[] kept = InterpolationSamples.latestOfEachDate(allDates);
        int count = kept.length;
        // The derivatives that every sample carries, at most the angular acceleration.
        int order = Math.min(m_data.getOrder(), 2);
        for (int i = 0; i < count; i++) {
            order = Math.min(order, m_data.getMotion(kept[i]).getOrder());
        }
        JulianDate[] dates = new JulianDate[count];
        double[][] quaternions = new double[4][count];
        double[] signs = new double[count];
        double[][][] derivatives = new double[order][3][count];
        for (int i = 0; i < count; i++) {
            dates[i] = allDates[kept[i]];
            Motion2<UnitQuaternion, Cartesian> motion = m_data.getMotion(kept[i]);
            UnitQuaternion q = motion.getValue();
            double[] components = {q.getW(), q.getX(), q.getY(), q.getZ()};
            double dot = 0.0;
            for (int c = 0; c < 4 && i > 0; c++) {
                dot += components[c] * quaternions[c][i - 1];
            }
            signs[i] = dot < 0.0 ? -1.0 : 1.0;
            for (int c = 0; c < 4; c++) {
                quaternions[c][i] = signs[i] * components[c];
            }
            for (int k = 0; k < order; k++) {
                Cartesian value = k == 0 ? motion.getFirstDerivative() : motion.getSecondDerivative();
                derivatives[k][0][i] = value.getX();
                derivatives[k][1][i] = value.getY();
                derivatives[k][2][i] = value.getZ();
            }
        }
        return new Evaluator(new EvaluatorGroup(), new InterpolationSamples(m_approximation, m_degree, dates), quaternions, signs, derivatives);
    }

    private static final class Evaluator extends MotionEvaluator2<UnitQuaternion, Cartesian> {
        private final InterpolationSamples m_samples;
        /** The W, X, Y and Z components at each sample, signs made consistent. */
        private final double[][] m_quaternions;
        /** At each sample, the factor that turns the consistent sign back into the sample's own. */
        private final double[] m_signs;
        /** The components of each carried derivative at each sample. */
        private final double[][][] m_derivatives;

        Evaluator(@Nonnull EvaluatorGroup group, @Nonnull InterpolationSamples samples, @Nonnull double[][] quaternions,
                @Nonnull double[] signs, @Nonnull double[][][] derivatives) {
            super(group);
            m_samples = samples;
            m_quaternions = quaternions;
            m_signs = signs;
            m_derivatives = derivatives;
        }

        private Evaluator(@Nonnull Evaluator existingInstance, @Nonnull CopyContext context) {
            super(existingInstance, context);
            m_samples = existingInstance.m_samples;
            m_quaternions = existingInstance.m_quaternions;
            m_signs = existingInstance.m_signs;
            m_derivatives = existingInstance.m_derivatives;
        }

        @Override
        public UnitQuaternion evaluate(@Nonnull JulianDate date) {
            return evaluate(date, 0).getValue();
        }

        /**
         * Evaluates the orientation and its derivatives: those the samples carry are interpolated,
         * the higher ones are derivatives of the polynomial through the highest one carried; none
         * when the samples carry none.
         */
        @Override
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int order) {
            int carried = m_derivatives.length;
            order = carried == 0 ? 0 : Math.max(order, 0);
            InterpolationSamples.Window window = m_samples.find(date, Math.max(order - carried, 0));
            double sign = m_signs[window.getNearest()];
            UnitQuaternion value = new UnitQuaternion(sign * window.apply(0, m_quaternions[0]), sign * window.apply(0, m_quaternions[1]),
                    sign * window.apply(0, m_quaternions[2]), sign * window.apply(0, m_quaternions[3]));
            Cartesian[] result = new Cartesian[order];
            for (int k = 1; k <= order; k++) {
                double[][] components = m_derivatives[Math.min(k, carried) - 1];
                int derivative = Math.max(k - carried, 0);
                result[k - 1] = new Cartesian(window.apply(derivative, components[0]), window.apply(derivative, components[1]),
                        window.apply(derivative, components[2]));
            }
            return new Motion2<UnitQuaternion, Cartesian>(value, result);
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
