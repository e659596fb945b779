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
	private Object entry;
	private long version;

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
		// Only the bytes are dropped; the path, texts, entry and version are kept.
		data = null;
	}

	/** The project entry the model belongs to. */
	public Object getEntry() {
		return entry;
	}

	public void setEntry(Object entry) {
		this.entry = entry;
	}

	/** How many times the model was changed. */
	public long getVersion() {
		return version;
	}

	/** Takes on the version of another copy of the model when it is newer (or always, if forced). */
	public void mergeWith(long otherVersion, boolean force) {
		// An equal version is taken only when forced. Forcing can lower it: with version 5, a
		// forced 3 gives 3, while an unforced 3 keeps 5.
		if (force || otherVersion > version) {
			version = otherVersion;
		}
	}
}
