package unnamed;

/** The options a scan of a shape's picture is judged with. */
public final class ScanOptions {

	/** Hits are judged for snapping: only hits lying on the scanned frame's plane count. */
	public static final int SNAP_FLAGS = 1;

	/**
	 * Constants only; SNAP_FLAGS is a bit, tested by masking the flags.
	 */
	private ScanOptions() {
	}
}
