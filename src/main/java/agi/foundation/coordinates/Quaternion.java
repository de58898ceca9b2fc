package agi.foundation.coordinates;

/**
 * A general quaternion: a scalar part W and a vector part X, Y, Z.
 */
public class Quaternion {
    private final double m_w;
    private final double m_x;
    private final double m_y;
    private final double m_z;

    /**
     * Initializes the zero quaternion.
     */
    public Quaternion() {
        this(0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param w The scalar part.
     * @param x The first component of the vector part.
     * @param y The second component of the vector part.
     * @param z The third component of the vector part.
     */
    public Quaternion(double w, double x, double y, double z) {
        m_w = w;
        m_x = x;
        m_y = y;
        m_z = z;
    }

    /**
     * Gets the scalar part.
     *
     * @return The scalar part.
     */
    public final double getW() {
        return m_w;
    }

    /**
     * Gets the first component of the vector part.
     *
     * @return The first component of the vector part.
     */
    public final double getX() {
        return m_x;
    }

    /**
     * Gets the second component of the vector part.
     *
     * @return The second component of the vector part.
     */
    public final double getY() {
        return m_y;
    }

    /**
     * Gets the third component of the vector part.
     *
     * @return The third component of the vector part.
     */
    public final double getZ() {
        return m_z;
    }
}
