package unnamed;

/**
 * A drawable object of the scene (a shape, a cloud, a group): it is shown in the views as a
 * map object and listed in the property panels as a scene object.
 */
public abstract class Graphic implements MapView, SceneObject {
	private String name;
	private boolean editing;
	private final PropertyMap properties = new PropertyMap();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** A graphic is shown and listed under its name. */
	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public PropertyMap getProperties() {
		return properties;
	}

	@Override
	public boolean isEditing() {
		return editing;
	}

	@Override
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	/** The text a graphic is shown under in lists (its display name). */
	public String getText() {
		return getDisplayName();
	}

	/** The key a graphic is known by: its name. */
	public String getKey() {
		return name;
	}

	/** Whether the graphic is the one known by that key. */
	public boolean matches(String key) {
		// A graphic without a name matches no key, not even null.
		return name != null && name.equals(key);
	}

	private DetailedRow parent;

	/** The row this graphic was given to; null while it is in none. */
	public DetailedRow getParent() {
		return parent;
	}

	/**
	 * Only code in this package can place a graphic in a row.
	 */
	void setParent(DetailedRow parent) {
		this.parent = parent;
	}

	/** The graphic's label, led by the names of the rows above it when {@code withPath}. */
	public String getLabel(boolean withPath) {
		String label = getLabel();
		// The row supplies the leading names. Without a parent, or without withPath, the bare
		// label is returned.
		return withPath && parent != null ? parent.labelPrefix(this, true) + label : label;
	}

	/** Whether graphics are drawn in high contrast (a display setting of the settings file). */
	public static boolean highContrast;

	/** Whether the graphic stands in a group, a row of graphics (the twin of Node4.isAnchored: anchored in a document). */
	public boolean isGroup() {
		return parent != null;
	}

	// The graphic's item list, as the item edit dialog edits it (the twin of Node4's element list).
	private final java.util.List<itemlist.Item> items = new java.util.ArrayList<>();
	private String tableConfig;
	private int userDefinedCount;
	private boolean changed;

	/** The items of the graphic's list, in order (named as Node4 names its list: a media document's getItems is its playlist). */
	public java.util.List<itemlist.Item> elements() {
		// This returns the list itself, so callers' changes go straight into the graphic.
		return items;
	}

	public int getItemCount() {
		return items.size();
	}

	public itemlist.Item getItem(int index) {
		// The index must lie within 0 to getItemCount() - 1, or the list throws.
		return items.get(index);
	}

	public void setItem(int index, itemlist.Item item) {
		items.set(index, item);
	}

	public void addEntry(itemlist.Item entry) {
		items.add(entry);
	}

	/** The state of a row of the list; a row past the graphic's items is a new one of the user's. */
	public Visibility getAvailability(int row) {
		// Rows outside the items, negative ones included, count as ENABLED.
		return row >= 0 && row < items.size() ? items.get(row).getState() : Visibility.ENABLED;
	}

	/** The list can be edited unless the row the graphic stands in is locked. */
	public boolean isEditingAllowed() {
		// A graphic that is in no row can always be edited.
		return parent == null || parent.isEditable();
	}

	/** The column widths the item table was last left with (null before it was shown). */
	public String getTableConfig() {
		return tableConfig;
	}

	/** Keeps the column widths the item table was left with. */
	public void applyChanges(String tableConfig, boolean notify) {
		this.tableConfig = tableConfig;
	}

	public void setUserDefinedCount(int count) {
		this.userDefinedCount = count;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** The graphic is up to date with what is loaded (nothing is read again): the views draw it anew. */
	public void update() {
		// Only a refresh is posted on the shared bus. The graphic's own data is not touched.
		EventBus.getInstance().refresh();
	}
}
