package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Key of a resource: the name it is known by (a file name, or the type part of one).
 */
public class Item {
	public static final Item EMPTY = new Item("");

	protected final String name;

	public Item(String name) {
		this.name = name;
	}

	public static Item of(String name) {
		return new Item(name);
	}

	/** The file name without its last extension. */
	public static Path stripExtension(Path fileName) {
		String name = fileName.toString();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? Path.of(name.substring(0, dot)) : fileName;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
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
}
