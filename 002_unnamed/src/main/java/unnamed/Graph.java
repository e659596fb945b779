package unnamed;

import java.util.LinkedHashMap;

/**
 * Named properties attached to a written or imported item (a segment, a tag, a layout): a name
 * that can be built up in parts, and key/value entries kept in the order they were put.
 */
public class Graph extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private String name;

	public Graph() {
	}

	/** A copy of {@code other}: its name and its entries. */
	public Graph(Graph other) {
		// Entries are copied, but their values are the same objects as in the original.
		super(other);
		this.name = other.name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Adds {@code part} to the end of the name. */
	public void append(String part) {
		// A null name takes the part as it is, so the first append never starts with "null".
		name = name == null ? part : name + part;
	}
}
