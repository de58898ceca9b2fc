package agi.foundation.coordinates;

import javax.annotation.Nonnull;

/**
 * A rotation given as a sequence of three {@link ElementaryRotation}s, each about an axis of the
 * fixed reference axes: the first rotation turns the reference axes about one of the reference
 * axes, the second turns the result about a reference axis, and the third does the same once
 * more. With R(r) the matrix that turns a set of axes by the elementary rotation r about the
 * reference axis of the same index, the columns of R(third) R(second) R(first) are the final axes
 * in reference coordinates.
 *
 * <p>An {@link EulerSequence} lists the same three rotations in the opposite order, because it
 * turns about the rotating axes instead; see {@link #YawPitchRoll(EulerSequence)}.</p>
 */
public class YawPitchRoll {
    @Nonnull private final ElementaryRotation m_firstRotation;
    @Nonnull private final ElementaryRotation m_secondRotation;
    @Nonnull private final ElementaryRotation m_thirdRotation;

    /**
     * Initializes the identity rotation: three zero rotations about the first, second and third
     * axes.
     */
    public YawPitchRoll() {
        this(new ElementaryRotation(AxisIndicator.FIRST, 0.0),
             new ElementaryRotation(AxisIndicator.SECOND, 0.0),
             new ElementaryRotation(AxisIndicator.THIRD, 0.0));
    }

    /**
     * Initializes a sequence from its three rotations, in the order they are applied, each about
     * a fixed reference axis.
     *
     * @param firstRotation The rotation applied first.
     * @param secondRotation The rotation applied second.
     * @param thirdRotation The rotation applied last.
     */
    public YawPitchRoll(@Nonnull ElementaryRotation firstRotation, @Nonnull ElementaryRotation secondRotation,
                        @Nonnull ElementaryRotation thirdRotation) {
        m_firstRotation = firstRotation;
        m_secondRotation = secondRotation;
        m_thirdRotation = thirdRotation;
    }

    /**
     * Initializes the yaw-pitch-roll sequence that gives the same rotation as an Euler sequence.
     * Turning about the rotating axes by r1, then r2, then r3 gives R(r1) R(r2) R(r3), which is
     * the yaw-pitch-roll sequence r3, r2, r1 about the fixed axes: the same rotations in reverse
     * order.
     *
     * @param eulerSequence The Euler sequence to convert.
     */
    public YawPitchRoll(@Nonnull EulerSequence eulerSequence) {
        this(eulerSequence.getThirdRotation(), eulerSequence.getSecondRotation(),
             eulerSequence.getFirstRotation());
    }

    /**
     * Gets the rotation about a fixed axis that is applied first.
     *
     * @return The first rotation.
     */
    @Nonnull
    public final ElementaryRotation getFirstRotation() {
        return m_firstRotation;
    }

    /**
     * Gets the rotation about a fixed axis that is applied second.
     *
     * @return The second rotation.
     */
    @Nonnull
    public final ElementaryRotation getSecondRotation() {
        return m_secondRotation;
    }

    /**
     * Gets the rotation about a fixed axis that is applied last.
     *
     * @return The third rotation.
     */
    @Nonnull
    public final ElementaryRotation getThirdRotation() {
        return m_thirdRotation;
    }
}
