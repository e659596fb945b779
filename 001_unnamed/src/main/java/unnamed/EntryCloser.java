package unnamed;

import java.nio.file.Path;

/**
 * An entry of the project kept in a file: a scan, a patch or an image set, known by its path.
 */
public class EntryCloser {
	private final Path path;

	public EntryCloser(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	/** The folder the entry lies in. */
	public Path getDirectory() {
		return path.getParent();
	}

	/** The file name of the entry. */
	public String getFileName() {
		return path.getFileName().toString();
	}

	public String getName() {
		return getFileName();
	}

	/** The file name without its extension. */
	public String getBaseName() {
		String name = getFileName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
