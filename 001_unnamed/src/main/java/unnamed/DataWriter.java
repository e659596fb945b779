package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the binary values of a project or an entry to a stream (big-endian, read back by a
 * {@link BinaryReader}).
 */
public class DataWriter extends DataOutputStream {

	public DataWriter(OutputStream out) {
		super(out);
	}

	/** The stream the values are written to. */
	public DataOutputStream getStream() {
		// This returns the writer itself, not the wrapped stream, so values written through it use
		// the same encoding.
		return this;
	}
}
