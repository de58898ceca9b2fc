package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * The Lagrange polynomial through given points: the polynomial of degree n - 1 that passes through
 * n points (x<sub>i</sub>, y<sub>i</sub>) of distinct abscissas, evaluated with its derivatives.
 * Holds no state, so one instance may be shared.
 */
public class LagrangePolynomialApproximation {
    /**
     * Initializes a new instance.
     */
    public LagrangePolynomialApproximation() {
    }

    /**
     * Computes the weights that give the polynomial through points of the given abscissas, and its
     * derivatives, at {@code x} as sums over the ordinates: the {@code k}-th derivative is the sum of
     * {@code weights[k][i] * y[i]}. (Fornberg's recurrence; a derivative above the polynomial's
     * degree has all weights zero.)
     *
     * @param x The abscissa at which to evaluate.
     * @param xValues The abscissas of the points, distinct; at least one.
     * @param order The highest derivative wanted, 0 for the value only.
     * @return The weights, indexed by derivative, then by point.
     */
    @Nonnull
    public final double[][] computeWeights(double x, @Nonnull double[] xValues, int order) {
        if (xValues == null) {
            throw new ArgumentNullException("xValues");
        }
        int count = xValues.length;
        double[][] weights = new double[order + 1][count];
        weights[0][0] = 1.0;
        double previousProduct = 1.0;
        double previousOffset = xValues[0] - x;
        for (int i = 1; i < count; i++) {
            int highest = Math.min(i, order);
            double product = 1.0;
            double lastOffset = previousOffset;
            previousOffset = xValues[i] - x;
            for (int j = 0; j < i; j++) {
                double difference = xValues[i] - xValues[j];
                product *= difference;
                if (j == i - 1) {
                    for (int k = highest; k >= 1; k--) {
                        weights[k][i] = previousProduct * (k * weights[k - 1][i - 1] - lastOffset * weights[k][i - 1]) / product;
                    }
                    weights[0][i] = -previousProduct * lastOffset * weights[0][i - 1] / product;
                }
                for (int k = highest; k >= 1; k--) {
                    weights[k][j] = (previousOffset * weights[k][j] - k * weights[k - 1][j]) / difference;
                }
                weights[0][j] = previousOffset * weights[0][j] / difference;
            }
            previousProduct = product;
        }
        return weights;
    }
}
