package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A record of the catalog: name, dates, category, metadata text and free properties.
 * The boolean arguments of the setters say whether the change is announced; a record
 * built outside a document has nobody to announce it to.
 */
public class Record2 {
	private String name;
	private Date created;
	private Date modified;
	private String metadata;
	private String category;
	/**
	 * One value a key: setting a key again replaces it, and a missing key reads as null.
	 */
	private final Map<String, Object> properties = new HashMap<>();

	private EventBus bus;
	private Document2 document;

	/**
	 * Bus and document stay null here.
	 */
	public Record2() {
	}

	/** A record of a document, whose changes go out on the application's bus. */
	public Record2(EventBus bus, Document2 document) {
		this.bus = bus;
		this.document = document;
	}

	/** The key the catalog finds the record under: its name. */
	public String getKey() {
		// Null until a name is set; a new name changes the key the catalog finds it under.
		return name;
	}

	public void setName(String name, boolean notify) {
		this.name = name;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setMetadata(String metadata, boolean notify, boolean merge) {
		this.metadata = metadata;
	}

	public void setCategory(String category, boolean notify, boolean create) {
		this.category = category;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
	}

	public void clearProperty(String key, boolean notify) {
		properties.remove(key);
	}

	/** Where the record stands and which way it faces (kept when none is given). */
	private Config2.Point3 location;
	private Config2.Point3 orientation;
	private MetadataValue link;
	private DetailedRow row;

	public void setLocation(Config2.Point3 location, Config2.Point3 orientation, boolean notify) {
		this.location = location;
		// A null orientation keeps the one set before, while a null location does replace the old
		// one.
		if (orientation != null) {
			this.orientation = orientation;
		}
	}

	/** The record's link (a typed value: the import gives a URI's text). */
	public void setLink(MetadataValue link, boolean notify) {
		this.link = link;
	}

	/**
	 * Puts the record in the row (none: it stays where it is); the name, when
	 * given, becomes the record's name there.
	 */
	public void setRow(DetailedRow row, String name) {
		// A null row returns before anything changes, so the name is not applied either.
		if (row == null) {
			return;
		}
		// A null name keeps the record's current name, and so its key.
		if (name != null) {
			this.name = name;
		}
		this.row = row;
		// The row is told of the record only after the name is set, so it meets the new name and
		// key.
		row.addRecord(this);
	}
}
