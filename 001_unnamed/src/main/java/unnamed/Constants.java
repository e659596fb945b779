package unnamed;

/**
 * A translatable text given by its key (a {@link Messages} under the name some callers use), and the
 * animation settings that the settings panel edits.
 */
public class Constants extends Messages {

	public static final Constants EMPTY_MESSAGE = new Constants("");

	// Animation settings; they start at the lowest value the settings panel allows.
	public static int count = 3;
	public static float rate = 0.05f;
	public static float factor = 0.1f;
	public static int amount = 1;
	/** pause between animation steps, in seconds */
	public static float delaySeconds = 0f;

	public Constants(String key) {
		super(key);
	}
}
