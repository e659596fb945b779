package unnamed;

import geom.Point4;
import geom.Vector32;
import scene.Feature;

/**
 * (002 ToolPanel) The tool that picks one point: done once it holds it; its result is the point's
 * position vector, in single precision.
 */
public class PointTool extends Tool {

	public PointTool() {
		setRepeating(false);
	}

	@Override
	public boolean isDone() {
		// The tool is done as soon as it holds one point, or whenever the base tool says it is.
		return count() >= 1 || super.isDone();
	}

	/** Takes only the first point. */
	@Override
	protected boolean applyItem(Feature item) {
		// Any further item is refused once one is held, so the result is always the first point
		// picked.
		return count() < 1 && super.applyItem(item);
	}

	/** The picked point's position vector; none before it is picked. */
	@Override
	public Object createResult() {
		if (count() < 1) {
			return null;
		}
		Point4 point = getItem(0).getPosition();
		return new Vector32((float) point.x, (float) point.y, (float) point.z);
	}
}
