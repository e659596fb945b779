package unnamed;

/**
 * A row of the outline read from a model file: a loader builds it and adds the graphics
 * it reads to it.
 */
public class BranchSource extends DetailedRow {

	public void addGraphic(Graphic graphic) {
		// Sets the row's graphic, so a later call replaces the earlier one.
		setGraphic(graphic);
	}

	/** The row at the top of the outline this row stands in (itself at the top). */
	public DetailedRow getRoot() {
		DetailedRow root = this;
		// Climbs parent links until a row has none.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}
}
