package agi.foundation.coordinates;

import agi.foundation.compatibility.ArgumentException;

/**
 * A quaternion of magnitude one, which represents a rotation: a scalar part W and a vector part
 * X, Y, Z.
 */
public class UnitQuaternion {
    private final double m_w;
    private final double m_x;
    private final double m_y;
    private final double m_z;

    /**
     * Initializes the identity rotation, (1, 0, 0, 0).
     */
    public UnitQuaternion() {
        this(1.0, 0.0, 0.0, 0.0);
    }

    /**
     * Initializes the unit quaternion in the direction of the given one: the components are
     * divided by its magnitude.
     *
     * @param w The scalar part, before normalization.
     * @param x The first component of the vector part, before normalization.
     * @param y The second component of the vector part, before normalization.
     * @param z The third component of the vector part, before normalization.
     * @throws ArgumentException When the quaternion is zero, so that it cannot be normalized.
     */
    public UnitQuaternion(double w, double x, double y, double z) {
        double magnitude = Math.sqrt(w * w + x * x + y * y + z * z);
        if (magnitude == 0.0) {
            throw new ArgumentException("A zero quaternion cannot be normalized.", null);
        }
        m_w = w / magnitude;
        m_x = x / magnitude;
        m_y = y / magnitude;
        m_z = z / magnitude;
    }

    /**
     * Gets the normalized scalar part.
     *
     * @return The normalized scalar part.
     */
    public final double getW() {
        return m_w;
    }

    /**
     * Gets the normalized first component of the vector part.
     *
     * @return The normalized first component of the vector part.
     */
    public final double getX() {
        return m_x;
    }

    /**
     * Gets the normalized second component of the vector part.
     *
     * @return The normalized second component of the vector part.
     */
    public final double getY() {
        return m_y;
    }

    /**
     * Gets the normalized third component of the vector part.
     *
     * @return The normalized third component of the vector part.
     */
    public final double getZ() {
        return m_z;
    }
}
