package unnamed;

import java.io.File;

/**
 * Last step of a map check run (see {@link FileSelectFrame}): writes the faults that
 * {@link Initializer} found into the error log file chosen as output.
 */
public class Configurator {

	private Configurator() {
	}

	public static void configure(String targetPath) {
		// Reads Initializer.results as they are at the moment of the call, so the check must be
		// finished first.
		new ErrorLogWriter(new File(targetPath)).writeReport(Initializer.results);
	}
}
