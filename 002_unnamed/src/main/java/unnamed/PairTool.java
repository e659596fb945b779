package unnamed;

import geom.Coordinate;
import geom.Point4;
import scene.Feature;

/**
 * (002 ToolPanel) The tool that picks two points: done once it holds both; its result is the
 * vector from the first point to the second.
 */
public class PairTool extends Tool {

	public PairTool() {
		setRepeating(false);
	}

	/** The point picked at the given index (0 the first, 1 the second). */
	public Point4 getPoint(int index) {
		return getItem(index).getPosition();
	}

	@Override
	public boolean isDone() {
		// Done as soon as two points are held, whatever the base class reports.
		return count() >= 2 || super.isDone();
	}

	/** Takes only the first two points. */
	@Override
	protected boolean applyItem(Feature item) {
		// count() is checked first so that a third item never reaches the base class's applyItem.
		return count() < 2 && super.applyItem(item);
	}

	/** The vector from the first point to the second; none before both are picked. */
	@Override
	public Object createResult() {
		if (count() < 2) {
			return null;
		}
		// The vector points from the first pick to the second, so swapping the picks reverses it.
		return VectorMath.vectorBetween((Coordinate) getPoint(0), (Coordinate) getPoint(1));
	}
}
