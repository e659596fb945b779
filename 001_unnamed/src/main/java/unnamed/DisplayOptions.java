package unnamed;

/**
 * How a capture shows the views' markers: how opaque they are, whether it shows them in detail or
 * only where they are visible, and the size it draws them at (-1 where it sets none and the
 * preference is used).
 */
public class DisplayOptions {

	/**
	 * All fields are final, so this one instance serves every capture that sets no options.
	 */
	private static final DisplayOptions DEFAULT = new DisplayOptions(1f, true, false, -1);

	private final float opacity;
	private final boolean detailed;
	private final boolean visibleOnly;
	/**
	 * -1 stands for no size set; a reader must then fall back to the preference.
	 */
	private final double scaleFactor;

	/**
	 * No range checks are made: opacity and size are taken as given.
	 */
	public DisplayOptions(float opacity, boolean detailed, boolean visibleOnly, double scaleFactor) {
		this.opacity = opacity;
		this.detailed = detailed;
		this.visibleOnly = visibleOnly;
		this.scaleFactor = scaleFactor;
	}

	/** The options a capture has where it sets none: opaque, detailed, the preferred size. */
	public static DisplayOptions getDefault() {
		return DEFAULT;
	}

	public float getOpacity() {
		return opacity;
	}

	public boolean isDetailed() {
		return detailed;
	}

	public boolean isVisibleOnly() {
		return visibleOnly;
	}

	/** @return the size the markers are drawn at, -1 where none is set */
	public double getScaleFactor() {
		return scaleFactor;
	}
}
