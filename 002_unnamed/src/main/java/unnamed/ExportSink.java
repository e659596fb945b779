package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Where an export writes its text: the stream of the file chosen for it, written as UTF-8.
 * The caller owns the stream and closes it.
 */
public class ExportSink extends PrintStream {
	public ExportSink(OutputStream out) {
		// The true turns autoflush on, so each println is pushed to the stream at once.
		super(out, true, StandardCharsets.UTF_8);
	}
}
