package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;

import javax.annotation.Nonnull;

/**
 * A point on a curve, with how far along the curve it lies.
 */
public class PointOnCurve {
    private final double m_fraction;
    private final double m_arcDistance;
    @Nonnull private final Cartesian m_point;

    /**
     * Initializes the start of a curve at the origin: zero fraction, zero arc distance.
     */
    public PointOnCurve() {
        this(0.0, 0.0, new Cartesian());
    }

    /**
     * Initializes a point on a curve.
     *
     * @param fraction The fraction of the curve's length from its start to the point.
     * @param arcDistance The distance along the curve from its start to the point.
     * @param point The point.
     */
    public PointOnCurve(double fraction, double arcDistance, @Nonnull Cartesian point) {
        if (point == null) {
            throw new ArgumentNullException("point");
        }
        m_fraction = fraction;
        m_arcDistance = arcDistance;
        m_point = point;
    }

    /**
     * Gets the fraction of the curve's length from its start to the point.
     *
     * @return The fraction.
     */
    public final double getFraction() {
        return m_fraction;
    }

    /**
     * Gets the distance along the curve from its start to the point.
     *
     * @return The arc distance.
     */
    public final double getArcDistance() {
        return m_arcDistance;
    }

    /**
     * Gets the point.
     *
     * @return The point.
     */
    @Nonnull
    public final Cartesian getPoint() {
        return m_point;
    }
}
