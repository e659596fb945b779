package unnamed;

import java.util.function.Consumer;

/**
 * A scan shown in the scan dialog: the row its point clusters hang under (each
 * group row of it is a cluster the view draws), whether the scan's points carry their own colours, and
 * its bounds, those of the graphics under the row.
 */
public class ScanDocument {

	private final DetailedRow branchSource;
	private final boolean colors;

	public ScanDocument(DetailedRow branchSource, boolean colors) {
		this.branchSource = branchSource;
		this.colors = colors;
	}

	/** The row whose clusters the view draws. */
	public DetailedRow getBranchSource() {
		return branchSource;
	}

	/** Whether the points carry their own colours (else the view gives them the default colouring). */
	public boolean hasColors() {
		return colors;
	}

	/** The box around every graphic under the row; not valid while there is none. */
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		// A null row gives a box with nothing included.
		if (branchSource != null) {
			branchSource.forEachGraphic(graphic -> {
				simulation.BoundingBox bounds = graphic.getBounds();
				// Missing or invalid bounds are skipped rather than stretching the box.
				if (bounds != null && bounds.isValid()) {
					geometry.Vector34 c = bounds.getPosition();
					// Bounds are a centre plus extents: for example centre x 5 and extent 4 give
					// corners at x 3 and 7.
					double dx = bounds.extentX() / 2, dy = bounds.extentY() / 2, dz = bounds.extentZ() / 2;
					box.include(c.x - dx, c.y - dy, c.z - dz);
					box.include(c.x + dx, c.y + dy, c.z + dz);
				}
			});
		}
		return box;
	}

	/** Applies a display setting of the info panel (colour, size or filter) to every cluster of the scan. */
	public void apply(Consumer<DetailedRow> setting) {
		// A null row or a null setting makes this do nothing.
		if (branchSource != null && setting != null) {
			branchSource.forEachGroup(setting);
		}
	}
}
