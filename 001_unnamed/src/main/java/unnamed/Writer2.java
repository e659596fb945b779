package unnamed;

import java.io.DataOutputStream;

/**
 * The stream that model objects write their state to, with the format version and options of the
 * file being written.
 */
public class Writer2 {

	private final DataOutputStream stream;
	private final int version;
	private final int options;

	/**
	 * The stream is only held here; closing it stays with whoever made it.
	 */
	public Writer2(DataOutputStream stream, int version, int options) {
		this.stream = stream;
		this.version = version;
		this.options = options;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	/** Same as {@link #getStream()}. */
	public DataOutputStream out() {
		return stream;
	}

	public int getVersion() {
		return version;
	}

	public int getOptions() {
		return options;
	}
}
