package unnamed;

/**
 * The description given to what the program makes now (a converted model): when it was made.
 */
public class Descriptions {

	/** The description for something made now: the current date and time, in the default pattern. */
	public static String current() {
		// Each call gives the time of that call, so two calls can differ.
		return DateUtils.currentTimeText();
	}

	/**
	 * The class has no instances.
	 */
	private Descriptions() {
	}
}
