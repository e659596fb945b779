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
		return name != null && name.equals(key);
	}

	private DetailedRow parent;

	/** The row this graphic was given to; null while it is in none. */
	public DetailedRow getParent() {
		return parent;
	}

	void setParent(DetailedRow parent) {
		this.parent = parent;
	}

	/** The graphic's label, led by the names of the rows above it when {@code withPath}. */
	public String getLabel(boolean withPath) {
		String label = getLabel();
		return withPath && parent != null ? parent.labelPrefix(this, true) + label : label;
	}

	/** Whether graphics are drawn in high contrast (a display setting of the settings file). */
	public static boolean highContrast;

	/** Whether the graphic stands in a group, a row of graphics (the twin of Node4.isAnchored: anchored in a document). */
	public boolean isGroup() {
		return parent != null;
	}
}
