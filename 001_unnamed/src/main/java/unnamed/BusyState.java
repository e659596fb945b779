package unnamed;

/** Timing text of a finished run. */
public final class BusyState {
	private BusyState() {
	}

	/** The size of the disk the program runs on, in bytes. */
	public static long getTotalSize() {
		// Measured on the disk of the working directory ("user.dir").
		return new java.io.File(System.getProperty("user.dir")).getTotalSpace();
	}

	/** The space left on the disk the program runs on, in bytes. */
	public static long getFreeSize() {
		// getUsableSpace counts only the space this program may write to, which can be less than
		// what is free.
		return new java.io.File(System.getProperty("user.dir")).getUsableSpace();
	}

	/** The size in the largest unit (B, KB, MB, GB, TB) that keeps it at 1 or more, with one decimal. */
	public static String formatSize(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = 0;
		// Stops at TB: 1536 gives "1.5 KB", while sizes beyond are still shown in TB, as in
		// "2048.0 TB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Locale.ROOT keeps the decimal point a dot in every locale.
		return String.format(java.util.Locale.ROOT, "%.1f %s", size, units[unit]);
	}

	/** The label followed by the time passed since the start (milliseconds since the epoch). */
	public static String formatElapsed(String label, long startTime) {
		return Log.elapsed(label, startTime);
	}

	// --- ScanWindow: a run marks the program busy or not

	private static volatile boolean busy;

	/** Marks the program busy with a run (or not). */
	public static void set(boolean busy) {
		BusyState.busy = busy;
	}
}
