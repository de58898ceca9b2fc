package agi.foundation.coordinates;

/**
 * A 3 by 3 matrix of real numbers.
 */
public class Matrix3By3 {
    private final double m_m11;
    private final double m_m12;
    private final double m_m13;
    private final double m_m21;
    private final double m_m22;
    private final double m_m23;
    private final double m_m31;
    private final double m_m32;
    private final double m_m33;

    /**
     * Initializes the zero matrix.
     */
    public Matrix3By3() {
        this(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Initializes an instance from its components.
     *
     * @param m11 The entry in row 1, column 1.
     * @param m12 The entry in row 1, column 2.
     * @param m13 The entry in row 1, column 3.
     * @param m21 The entry in row 2, column 1.
     * @param m22 The entry in row 2, column 2.
     * @param m23 The entry in row 2, column 3.
     * @param m31 The entry in row 3, column 1.
     * @param m32 The entry in row 3, column 2.
     * @param m33 The entry in row 3, column 3.
     */
    public Matrix3By3(double m11, double m12, double m13, double m21, double m22, double m23, double m31, double m32, double m33) {
        m_m11 = m11;
        m_m12 = m12;
        m_m13 = m13;
        m_m21 = m21;
        m_m22 = m22;
        m_m23 = m23;
        m_m31 = m31;
        m_m32 = m32;
        m_m33 = m33;
    }

    /**
     * Gets the entry in row 1, column 1.
     *
     * @return The entry in row 1, column 1.
     */
    public final double getM11() {
        return m_m11;
    }

    /**
     * Gets the entry in row 1, column 2.
     *
     * @return The entry in row 1, column 2.
     */
    public final double getM12() {
        return m_m12;
    }

    /**
     * Gets the entry in row 1, column 3.
     *
     * @return The entry in row 1, column 3.
     */
    public final double getM13() {
        return m_m13;
    }

    /**
     * Gets the entry in row 2, column 1.
     *
     * @return The entry in row 2, column 1.
     */
    public final double getM21() {
        return m_m21;
    }

    /**
     * Gets the entry in row 2, column 2.
     *
     * @return The entry in row 2, column 2.
     */
    public final double getM22() {
        return m_m22;
    }

    /**
     * Gets the entry in row 2, column 3.
     *
     * @return The entry in row 2, column 3.
     */
    public final double getM23() {
        return m_m23;
    }

    /**
     * Gets the entry in row 3, column 1.
     *
     * @return The entry in row 3, column 1.
     */
    public final double getM31() {
        return m_m31;
    }

    /**
     * Gets the entry in row 3, column 2.
     *
     * @return The entry in row 3, column 2.
     */
    public final double getM32() {
        return m_m32;
    }

    /**
     * Gets the entry in row 3, column 3.
     *
     * @return The entry in row 3, column 3.
     */
    public final double getM33() {
        return m_m33;
    }
}
