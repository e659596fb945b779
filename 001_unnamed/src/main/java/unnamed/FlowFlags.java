package unnamed;

/**
 * A counter the dialogs step each time one is opened while settings are loaded.
 */
public class FlowFlags {
	/**
	 * Static: one counter shared by all dialogs, starting at 0.
	 */
	private static int counter;

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}
}
