package tooltip;

import unnamed.TooltipPresenter;

/** Takes away the help tips of the planning view that the pointer has left. */
public final class AudioSource {

	/**
	 * The class has only static members and is never instantiated.
	 */
	private AudioSource() {
	}

	/**
	 * Hides every shown tip that does not hold the screen point (a point far off screen hides them
	 * all).
	 */
	public static void dismiss(float x, float y) {
		TooltipPresenter.hideAllBut(x, y);
	}
}
