package unnamed;

import geom.Point4;

/** A sample of a fit that is a bare point: no point cloud's id (-1) and no flags. */
public class PointSample extends ColorPointImpl {

	public PointSample(Point4 point) {
		// Coordinates are narrowed to float; the id and flags stay as the base class sets them.
		setPosition((float) point.x, (float) point.y, (float) point.z);
	}
}
