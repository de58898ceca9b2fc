package agi.foundation.geometry.shapes;

import agi.foundation.coordinates.Cartesian;

import javax.annotation.Nonnull;

/**
 * A triaxial ellipsoid centered at the origin, with its semiaxes along the coordinate axes.
 */
public class Ellipsoid {
    @Nonnull private final Cartesian m_semiaxisLengths;
    private final double m_centerTolerance;
    private final double m_surfaceTolerance;

    /**
     * Initializes an ellipsoid from its semiaxis lengths and tolerances.
     *
     * @param x The length of the semiaxis along the X-axis.
     * @param y The length of the semiaxis along the Y-axis.
     * @param z The length of the semiaxis along the Z-axis.
     * @param centerTolerance The distance from the center within which a point counts as the
     * center.
     * @param surfaceTolerance The distance from the surface within which a point counts as on the
     * surface.
     */
    public Ellipsoid(double x, double y, double z, double centerTolerance, double surfaceTolerance) {
        m_semiaxisLengths = new Cartesian(x, y, z);
        m_centerTolerance = centerTolerance;
        m_surfaceTolerance = surfaceTolerance;
    }

    /**
     * Gets the lengths of the semiaxes along the X, Y and Z axes.
     *
     * @return The semiaxis lengths.
     */
    @Nonnull
    public final Cartesian getSemiaxisLengths() {
        return m_semiaxisLengths;
    }

    /**
     * Gets the distance from the center within which a point counts as the center.
     *
     * @return The center tolerance.
     */
    public final double getCenterTolerance() {
        return m_centerTolerance;
    }

    /**
     * Gets the distance from the surface within which a point counts as on the surface.
     *
     * @return The surface tolerance.
     */
    public final double getSurfaceTolerance() {
        return m_surfaceTolerance;
    }
}
