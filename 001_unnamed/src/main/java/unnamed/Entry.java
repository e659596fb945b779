package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A source file an index is built from.
 */
public class Entry {
	private final Path file;

	public Entry(Path file) {
		this.file = file;
	}

	public String getName() {
		return file.getFileName().toString();
	}

	/** The size of the file in bytes. */
	public long getSize() {
		try {
			return Files.size(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
