package unnamed;

/** Timing text of a finished run. */
public final class BusyState {
	private BusyState() {
	}

	/** The label followed by the time passed since the start (milliseconds since the epoch). */
	public static String formatElapsed(String label, long startTime) {
		return Log.elapsed(label, startTime);
	}
}
