package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Key of a resource: the name it is known by (a file name, or the type part of one).
 */
public class Item {
	public static final Item EMPTY = new Item("");

	protected final String name;
	private String label;
	private boolean selected;

	public Item(String name) {
		this.name = name;
	}

	/** An item of the name, picked or not. */
	public Item(String name, boolean selected) {
		this(name);
		this.selected = selected;
	}

	/** A new item the user adds; it has no name yet. */
	public Item() {
		this("");
	}

	public static Item of(String name) {
		return new Item(name);
	}

	/** The file name without its last extension. */
	public static Path stripExtension(Path fileName) {
		String name = fileName.toString();
		int dot = name.lastIndexOf('.');
		// With dot > 0, names such as ".profile" stay whole. "a.tar.gz" gives "a.tar".
		return dot > 0 ? Path.of(name.substring(0, dot)) : fileName;
	}

	public String getName() {
		return name;
	}

	/** The text shown for the item; its name until one is set. */
	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Takes over the values the user edits (label and selection) from another item. */
	public void copyFrom(Item other) {
		// The name is left alone: it is final and decides equals and hashCode.
		this.label = other.label;
		this.selected = other.selected;
	}

	@Override
	public boolean equals(Object o) {
		// Classes must match exactly, so an Item never equals a subclass instance that has the
		// same name.
		return o != null && o.getClass() == getClass() && Objects.equals(name, ((Item) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The file name of that base name in this item's type: the name with
	 * {@code .<item name>} after it, its own extension first removed when {@code replace} is set.
	 */
	public String toFileName(String baseName, boolean replace) {
		String base = baseName;
		if (replace) {
			int dot = base.lastIndexOf('.');
			if (dot > 0) {
				base = base.substring(0, dot);
			}
		}
		// Example: "map.txt" with name "xml" gives "map.xml" with replace and "map.txt.xml"
		// without. An empty name returns the base unchanged.
		return name.isEmpty() ? base : base + "." + name;
	}

	/** Whether the file is the one the item names, or has its extension. */
	public boolean matches(java.io.File file) {
		// Both comparisons ignore case.
		return name.equalsIgnoreCase(file.getName()) || name.equalsIgnoreCase(new FileExtension(file).getName());
	}
}
