package unnamed;

/**
 * A model item imported into a row of the scene tree: its name, the bytes it was read from, and
 * whether its colours or materials were changed on import.
 */
public class ItemType {
	/**
	 * Plain fields filled in by the importer. Until they are set, object fields are null, index is
	 * 0 and the flags are false.
	 */
	public String name;
	public byte[] data;
	public boolean modified;

	// What an import to the assembly stage sets on the new item
	/** The user's tag of the item (a copy of the requested output's). */
	public Graph tag;
	/** Its position among the imports of its row. */
	public int index;
	public boolean enabled;
	/** Whether the row's state is cleared after the import. */
	public boolean clearAfter;
	public String description;
	/** A copy of the settings' profile the item was imported with. */
	public PropertyMap profile;
	/** The row the item is imported into, the row it was imported from, and the placement read with it. */
	private DetailedRow target;
	/**
	 * Only setters are given here.
	 */
	private DetailedRow source;
	private geom.Transform transform;

	public void setTarget(DetailedRow target) {
		this.target = target;
	}

	public void setSource(DetailedRow source) {
		this.source = source;
	}

	public void setTransform(geom.Transform transform) {
		this.transform = transform;
	}
}
