package unnamed;

import java.io.File;
import java.nio.file.Path;

/** A model archive stored with a project: where it lies, and the bytes and texts read from it. */
public class ModelInfo {
	public byte[] data;
	public String header;
	public String footer;
	public String format;
	public boolean legacy;

	private final Path path;

	public ModelInfo(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	/** The archive file, or null when the model has no path. */
	public File getFile() {
		return path == null ? null : path.toFile();
	}

	/** Drops the bytes held in memory; the model is read again from its file when needed. */
	public void release() {
		data = null;
	}
}
