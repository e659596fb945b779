package unnamed;

/**
 * Steps the animation of a label: one step a frame until its length is reached or the
 * animation is stopped, repainting the label each step.
 */
class AnimationThread extends Thread {

	private static final long FRAME_MILLIS = 40;

	private final StyledLabel label;

	AnimationThread(StyledLabel label) {
		this.label = label;
		// A daemon thread, so a running animation does not keep the program from exiting.
		setDaemon(true);
	}

	@Override
	public void run() {
		// The animator check ends an old thread once another has been started for the label.
		while (label.animating && label.animator == this && label.animationStep < label.animationLength) {
			label.animationStep++;
			label.repaint();
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Only the label's current animator stops the animation, so an old thread ending does not
		// stop its replacement.
		if (label.animator == this) {
			label.stopAnimation();
		}
	}
}
