package unnamed;

/**
 * A row of the outline read from a model file: a loader builds it and adds the graphics
 * it reads to it.
 */
public class BranchSource extends DetailedRow {

	public void addGraphic(Graphic graphic) {
		setGraphic(graphic);
	}
}
