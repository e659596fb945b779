package unnamed;

/**
 * The keys of a polygon shape's geometry in its property table and change events: its vertex
 * table, the number of its points, its area and its components.
 */
public enum GeometryProperty implements Column {
	COMPONENTS, AREA, NUM_POINTS, VERTEX_TABLE;

	@Override
	public Messages label() {
		// The label is keyed by the constant's name, so renaming a constant changes its label.
		return new Messages(name());
	}
}
