package generic;

import com.ea.sdk.SDKGraphics;

/**
 * Plays one AnimationManager anim at a time, moving through its frames by their durations in
 * milliseconds. The anim ID may carry AnimationManager.ANIMFLAG_XFLIPPED; frames and durations
 * are those of the base anim, and drawing and fire points are mirrored.
 */
public final class AnimPlayer {

	/**
	 * startAnim flags. Callers pass 16 (play once), 20 (loop) or 4 (loop, keeping the current
	 * position when the same anim is already playing, for players restarted every update).
	 */
	private static final int FLAG_LOOP = 4;
	private static final int FLAG_RESTART = 16;

	// -1 until the first startAnim; a negative ID draws nothing and has no fire points
	private int m_animID = -1;
	private int m_flags;
	private int m_frame;
	// ms spent in the current frame
	private int m_frameTime;
	private boolean m_animating;

	public AnimPlayer() {
		super();
	}

	/**
	 * Starts animID at frame 0, unless FLAG_RESTART is clear and the same anim is still
	 * playing: then only the flags are taken and playback goes on from where it is.
	 */
	public final void startAnim(int animID, int flags) {
		if ((flags & FLAG_RESTART) != 0 || animID != m_animID || !m_animating) {
			m_animID = animID;
			m_frame = 0;
			m_frameTime = 0;
			m_animating = true;
		}
		m_flags = flags;
	}

	/**
	 * Advances by ms, passing as many frames as their durations allow. A looping anim wraps
	 * from its last frame to frame 0; any other anim stops on its last frame and isAnimating()
	 * turns false. Frame durations have to be above 0.
	 * @return true if a new frame was entered, which includes a one-frame loop starting over
	 */
	public final boolean updateAnim(int ms) {
		if (!m_animating) {
			return false;
		}

		final int frameCount = AnimationManager.getAnimFrameCount(m_animID);
		boolean frameChanged = false;

		m_frameTime += ms;

		int duration;
		while (m_frameTime >= (duration = AnimationManager.getAnimFrameDuration(m_animID, m_frame))) {
			if (m_frame + 1 < frameCount) {
				m_frame++;
			}
			else if (isLooping()) {
				m_frame = 0;
			}
			else {
				m_frameTime = 0;
				m_animating = false;
				break;
			}
			m_frameTime -= duration;
			frameChanged = true;
		}

		return frameChanged;
	}

	public final boolean isAnimating() {
		return m_animating;
	}

	public final void setAnimating(boolean animating) {
		m_animating = animating;
	}

	public final boolean isLooping() {
		return (m_flags & FLAG_LOOP) != 0;
	}

	public final int getAnimID() {
		return m_animID;
	}

	public final int getCurrAnimFrame() {
		return m_frame;
	}

	/**
	 * Shows frame from its start; whether the anim plays is left as it is.
	 */
	public final void setFrame(int frame) {
		m_frame = frame;
		m_frameTime = 0;
	}

	/**
	 * Jumps to the end of the anim, as if it had played through: the last frame is shown, and an
	 * anim that does not loop stops there.
	 */
	public final void setLastFrame() {
		setFrame(AnimationManager.getAnimFrameCount(m_animID) - 1);
		if (!isLooping()) {
			m_animating = false;
		}
	}

	public final void drawAnim(SDKGraphics graphics, int x, int y) {
		AnimationManager.drawAnimFrame(graphics, m_animID, m_frame, x, y);
	}

	/**
	 * Sprites are placed at x, y by anchor (see AnimationManager.drawAnimFrame).
	 */
	public final void drawAnim(SDKGraphics graphics, int x, int y, int anchor) {
		AnimationManager.drawAnimFrame(graphics, m_animID, m_frame, x, y, anchor);
	}

	public final int getNumFirePointsCurrFrame() {
		if (m_animID < 0) {
			return 0;
		}
		return AnimationManager.getAnimFrameFirePointCount(m_animID, m_frame);
	}

	/**
	 * Fire point index of the current frame into result[0..1]; without it, (0, 0) and false.
	 */
	public final boolean getFirePointCurrFrame(int[] result, int index) {
		if (m_animID < 0) {
			result[0] = 0;
			result[1] = 0;
			return false;
		}
		return AnimationManager.getAnimFrameFirePoint(result, m_animID, m_frame, index);
	}
}
