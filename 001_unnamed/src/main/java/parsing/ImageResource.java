package parsing;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The file of one format of an entry, as a parse found it: where it is and whether it is there
 * to be read.
 */
public class ImageResource {
	private final Path path;
	private final LoadMode mode;

	public ImageResource(Path path, LoadMode mode) {
		this.path = path;
		this.mode = mode;
	}

	public Path getPath() {
		return path;
	}

	/** Whether the file is there and can be read. */
	public boolean isValid() {
		return Files.isRegularFile(path) && Files.isReadable(path);
	}

	@Override
	public String toString() {
		return path + (isValid() ? "" : " (missing)") + " [" + mode + "]";
	}
}
