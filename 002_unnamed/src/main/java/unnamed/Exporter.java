package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class Exporter {

	// What the shape menu's export entries run: a shape is written as the lines
	// AbstractShape.describe() gives (the lines readLines reads back with an Exporter), one file a shape, into
	// the session's export folder.

	/** The file extension of an exported shape. */
	public static final String EXTENSION = ".txt";

	/** Writes each shape; false when one could not be written (it is logged, the others are still written). */
	public boolean exportAll(List<AbstractShape> shapes) {
		boolean written = true;
		for (AbstractShape shape : shapes) {
			// The &= is used instead of && so that one failure does not stop the later shapes from
			// being written.
			written &= export(shape);
		}
		return written;
	}

	/** Writes the shape into the session's export folder, under its name; false when it could not be written. */
	public boolean export(AbstractShape shape) {
		Path folder = Session2.getInstance().outputDirectory();
		try {
			// The folder is made on each export, so one removed since the last export is restored.
			Files.createDirectories(folder);
			// Shapes whose names normalise alike write the same file, and the last one wins.
			Files.write(folder.resolve(Session2.normalizeName(shape.getName()) + EXTENSION), shape.describe());
			return true;
		} catch (IOException e) {
			Log2.logger.error(Log2.describe(e));
			return false;
		}
	}

	/**
	 * The coordinate system the lines read were written in, under its name: the
	 * program's current one when it has that name; null for no name or another one (the lines are then in the
	 * scene's own coordinates).
	 */
	public placement.Projection lookup(String key) {
		final placement.Projection current = AppContext3.getInstance().getProjection();
		// Matched by name only; a null key or no current projection gives null.
		return key != null && current != null && key.equals(current.getName()) ? current : null;
	}
}
