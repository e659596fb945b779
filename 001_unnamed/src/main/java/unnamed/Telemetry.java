package unnamed;

/**
 * The reports of the program's use: the delay, in milliseconds, between two reports is read from
 * the user's settings.
 */
public class Telemetry {

	/**
	 * Milliseconds between reports; 250 until setDelay is called.
	 */
	private static int delay = 250;

	private Telemetry() {
	}

	public static void setDelay(int milliseconds) {
		delay = milliseconds;
	}

}
