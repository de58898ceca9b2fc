package agi.foundation.coordinates;

import javax.annotation.Nonnull;

/**
 * A rotation given as a sequence of three {@link ElementaryRotation}s, each about an axis of the
 * set of axes that the rotations before it produced (rotating, or body, axes): the first rotation
 * turns the reference axes about one of their own axes, the second turns the resulting axes about
 * one of theirs, and the third turns those in turn. With R(r) the matrix that turns a set of axes
 * by the elementary rotation r about the reference axis of the same index, the columns of
 * R(first) R(second) R(third) are the final axes in reference coordinates.
 *
 * <p>A {@link YawPitchRoll} lists the same three rotations in the opposite order, because it turns
 * about the fixed reference axes instead; see {@link #EulerSequence(YawPitchRoll)}.</p>
 */
public class EulerSequence {
    @Nonnull private final ElementaryRotation m_firstRotation;
    @Nonnull private final ElementaryRotation m_secondRotation;
    @Nonnull private final ElementaryRotation m_thirdRotation;

    /**
     * Initializes the identity rotation: three zero rotations about the third, second and first
     * axes, the sequence that the default {@link YawPitchRoll} converts to.
     */
    public EulerSequence() {
        this(new ElementaryRotation(AxisIndicator.THIRD, 0.0),
             new ElementaryRotation(AxisIndicator.SECOND, 0.0),
             new ElementaryRotation(AxisIndicator.FIRST, 0.0));
    }

    /**
     * Initializes a sequence from its three rotations, in the order they are applied, each about
     * an axis of the set of axes that the rotations before it produced.
     *
     * @param firstRotation The rotation of the reference axes.
     * @param secondRotation The rotation of the axes that the first rotation produced.
     * @param thirdRotation The rotation of the axes that the first two rotations produced.
     */
    public EulerSequence(@Nonnull ElementaryRotation firstRotation, @Nonnull ElementaryRotation secondRotation,
                         @Nonnull ElementaryRotation thirdRotation) {
        m_firstRotation = firstRotation;
        m_secondRotation = secondRotation;
        m_thirdRotation = thirdRotation;
    }

    /**
     * Initializes the sequence that gives the same rotation as a yaw-pitch-roll sequence. Turning
     * about the fixed axes by r1, then r2, then r3 gives R(r3) R(r2) R(r1), which is the Euler
     * sequence r3, r2, r1 about the rotating axes: the same rotations in reverse order.
     *
     * @param yawPitchRoll The yaw-pitch-roll sequence to convert.
     */
    public EulerSequence(@Nonnull YawPitchRoll yawPitchRoll) {
        this(yawPitchRoll.getThirdRotation(), yawPitchRoll.getSecondRotation(),
             yawPitchRoll.getFirstRotation());
    }

    /**
     * Gets the rotation of the reference axes, applied first.
     *
     * @return The first rotation.
     */
    @Nonnull
    public final ElementaryRotation getFirstRotation() {
        return m_firstRotation;
    }

    /**
     * Gets the rotation of the axes that the first rotation produced.
     *
     * @return The second rotation.
     */
    @Nonnull
    public final ElementaryRotation getSecondRotation() {
        return m_secondRotation;
    }

    /**
     * Gets the rotation of the axes that the first two rotations produced, applied last.
     *
     * @return The third rotation.
     */
    @Nonnull
    public final ElementaryRotation getThirdRotation() {
        return m_thirdRotation;
    }
}
