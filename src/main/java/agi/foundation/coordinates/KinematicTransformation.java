package agi.foundation.coordinates;

import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * The transformation from one reference frame to another: the translation of the origin with its
 * derivatives, and the rotation of the axes with the angular velocity and acceleration.
 */
public class KinematicTransformation {
    @Nonnull private final Motion1<Cartesian> m_translation;
    @Nonnull private final Motion2<UnitQuaternion, Cartesian> m_rotation;

    /**
     * Initializes the identity transformation: a zero translation and the identity rotation,
     * without derivatives.
     */
    public KinematicTransformation() {
        this(new Motion1<Cartesian>(new Cartesian[] { new Cartesian() }),
             new Motion2<UnitQuaternion, Cartesian>(new UnitQuaternion(), new Cartesian[] {}));
    }

    /**
     * Initializes a transformation from its translational and rotational motion.
     *
     * @param translation The translation and its derivatives.
     * @param rotation The rotation with the angular velocity and acceleration as its derivatives.
     */
    public KinematicTransformation(@Nonnull Motion1<Cartesian> translation,
                                   @Nonnull Motion2<UnitQuaternion, Cartesian> rotation) {
        if (translation == null) {
            throw new ArgumentNullException("translation");
        }
        if (rotation == null) {
            throw new ArgumentNullException("rotation");
        }
        m_translation = translation;
        m_rotation = rotation;
    }

    /**
     * Initializes a transformation with a translation of order 2 and the given rotational motion.
     *
     * @param translation The translation.
     * @param translationalVelocity The translational velocity.
     * @param translationalAcceleration The translational acceleration.
     * @param rotation The rotation with the angular velocity and acceleration as its derivatives.
     */
    public KinematicTransformation(Cartesian translation, Cartesian translationalVelocity,
                                   Cartesian translationalAcceleration,
                                   @Nonnull Motion2<UnitQuaternion, Cartesian> rotation) {
        this(new Motion1<Cartesian>(new Cartesian[] { translation, translationalVelocity, translationalAcceleration }),
             rotation);
    }

    /**
     * Initializes a transformation with a translation and a rotation, both of order 2.
     *
     * @param translation The translation.
     * @param translationalVelocity The translational velocity.
     * @param translationalAcceleration The translational acceleration.
     * @param rotation The rotation.
     * @param rotationalVelocity The angular velocity.
     * @param rotationalAcceleration The angular acceleration.
     */
    public KinematicTransformation(Cartesian translation, Cartesian translationalVelocity,
                                   Cartesian translationalAcceleration, UnitQuaternion rotation,
                                   Cartesian rotationalVelocity, Cartesian rotationalAcceleration) {
        this(translation, translationalVelocity, translationalAcceleration,
             new Motion2<UnitQuaternion, Cartesian>(rotation, new Cartesian[] { rotationalVelocity, rotationalAcceleration }));
    }

    /**
     * Gets the number of translational derivatives held.
     *
     * @return The translational order.
     */
    public final int getTranslationalOrder() {
        return m_translation.getOrder();
    }

    /**
     * Gets the translation.
     *
     * @return The translation.
     */
    public final Cartesian getTranslation() {
        return m_translation.getValue();
    }

    /**
     * Gets the translational velocity; the translational order must be at least 1.
     *
     * @return The translational velocity.
     */
    public final Cartesian getTranslationalVelocity() {
        return m_translation.getFirstDerivative();
    }

    /**
     * Gets the translational acceleration; the translational order must be at least 2.
     *
     * @return The translational acceleration.
     */
    public final Cartesian getTranslationalAcceleration() {
        return m_translation.getSecondDerivative();
    }

    /**
     * Gets the number of rotational derivatives held.
     *
     * @return The rotational order.
     */
    public final int getRotationalOrder() {
        return m_rotation.getOrder();
    }

    /**
     * Gets the rotation.
     *
     * @return The rotation.
     */
    public final UnitQuaternion getRotation() {
        return m_rotation.getValue();
    }

    /**
     * Gets the angular velocity; the rotational order must be at least 1.
     *
     * @return The angular velocity.
     */
    public final Cartesian getRotationalVelocity() {
        return m_rotation.getFirstDerivative();
    }

    /**
     * Gets the angular acceleration; the rotational order must be at least 2.
     *
     * @return The angular acceleration.
     */
    public final Cartesian getRotationalAcceleration() {
        return m_rotation.getSecondDerivative();
    }
}
