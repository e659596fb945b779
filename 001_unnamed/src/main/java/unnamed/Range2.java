package unnamed;

/**
 * A renderer of a view's scene (the one a {@link PovPanel} shows an entry with); it renders either
 * from the entry's source images or from what was made of them.
 */
public class Range2 {
	/** Whether a renderer renders from the source images where nothing else is set. */
	public static final boolean DEFAULT_SOURCE_MODE = false;

	/** The largest offset and scale the scene can be set to. */
	public static final int MAX = 10;

	private final boolean sourceMode;

	public Range2(boolean sourceMode) {
		this.sourceMode = sourceMode;
	}

	/** @return whether this renderer renders from the entry's source images */
	public boolean sourceMode() {
		return sourceMode;
	}

	/** Whether the renderers smooth (dither) what they draw; kept in the user's settings. */
	public static boolean enabled = false;

	/** The limit the renderers work to; kept in the user's settings. */
	public static int limit = MAX;
}
