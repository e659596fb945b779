package unnamed;

import geometry.ClipPlane;

import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record put in a document (a row of an imported table): a node with its place, dates, tags,
 * link, file and free properties. The boolean {@code notify} arguments say whether the change is
 * announced; a record is filled before it is put in a document, so nobody listens yet.
 */
public class Row extends Node4 {
	private Application2 application;
	private Document3 source;
	private Date created;
	private Date modified;
	private ClipPlane location;
	private ClipPlane orientation;
	private String tags = "";
	private Data link;
	private String file;
	/**
	 * A LinkedHashMap keeps properties in the order they were first set. Setting an existing key
	 * again keeps its place.
	 */
	private final Map<String, Object> properties = new LinkedHashMap<>();

	public Row() {
	}

	/** A record of the running program, read from the given document. */
	public Row(Application2 application, Document3 source) {
		this.application = application;
		this.source = source;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	/** Places the record; a null orientation keeps the one it has. */
	public void setLocation(ClipPlane location, ClipPlane orientation, boolean notify) {
		this.location = location;
		if (orientation != null) {
			this.orientation = orientation;
		}
	}

	public ClipPlane getLocation() {
		return location;
	}

	/** Sets the record's tags; with {@code merge} they are added behind the tags it has. */
	public void setTags(String tags, boolean notify, boolean merge) {
		// Merging onto empty tags takes the new ones alone, so no leading comma appears. "x"
		// merged with "a,b" gives "x,a,b".
		this.tags = merge && !this.tags.isEmpty() ? this.tags + "," + tags : tags;
	}

	public void setLink(Data link, boolean notify) {
		this.link = link;
	}

	/**
	 * Sets the file of the record; with {@code resolve} a relative name is taken in the folder of
	 * the document the record was read from (when it has one).
	 */
	public void setFile(String file, boolean notify, boolean resolve) {
		// A null or empty name, an absolute name, or a source document without a folder leaves the
		// name as given. Path.of is reached only for a non-empty name and throws
		// InvalidPathException for a name the file system rejects.
		if (resolve && file != null && !file.isEmpty() && source != null && source.getDirectory() != null
				&& !Path.of(file).isAbsolute()) {
			// For example, "img/a.png" in a document whose folder is /data/proj becomes
			// /data/proj/img/a.png.
			file = source.getDirectory().resolve(file).toString();
		}
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	public void removeProperty(String key, boolean notify) {
		properties.remove(key);
	}

	/**
	 * Puts the record in a document (none: it stays where it is). The change is announced on
	 * the given registry, when one is given.
	 */
	public void setOwner(Document2 owner, Registry2 broadcaster) {
		if (owner == null) {
			return;
		}
		// The record is added before the event fires, so listeners already find it in the
		// document.
		owner.addNode(this);
		// Without an asset descriptor there is nothing to name in the event, so nothing is
		// announced.
		if (broadcaster != null && owner.getAssetDescriptor() != null) {
			broadcaster.fireChange(ChangeType.STRUCTURE_MODIFIED, owner.getAssetDescriptor(), false, null);
		}
	}
}
