package model;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.Map;

/**
 * How a document or node of the model file is written: the stream its record goes to, whether the
 * record is written in detail, the import's tag, the folder the file's resources are kept in and
 * extra properties to write with the record. Set one after the other, each setter giving the layout.
 * Not the build's {@code unnamed.Layout} (a flow layout of components).
 */
public class Layout {
	/**
	 * The fields start null and false, and each stays so until its setter is called.
	 */
	private DataOutputStream stream;
	private boolean detailed;
	private String tag;
	private Path path;
	private Map<String, Object> properties;

	public Layout setStream(DataOutputStream stream) {
		this.stream = stream;
		return this;
	}

	/**
	 * Sets what isDetailed answers; the setter's name differs from the getter's.
	 */
	public Layout setFlag(boolean detailed) {
		this.detailed = detailed;
		return this;
	}

	public Layout setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public Layout setPath(Path path) {
		this.path = path;
		return this;
	}

	/**
	 * The map is kept as given, not copied, so later changes to it show in the layout.
	 */
	public Layout setProperties(Map<String, Object> properties) {
		this.properties = properties;
		return this;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public boolean isDetailed() {
		return detailed;
	}

	/** The import's tag; null or empty where it has none. */
	public String getTag() {
		return tag;
	}

	/** The folder the file's resources are kept in; null where none is. */
	public Path getPath() {
		return path;
	}

	/** Properties written with the record besides its own; null where none are. */
	public Map<String, Object> getProperties() {
		return properties;
	}
}
