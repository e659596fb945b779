package simulation;

import geom.Point4;
import geometry.Vector34;
import unnamed.ActionBatch;

/**
 * The box a scene object takes up, as SimulationControlFrame reads it (SceneObject.getBounds): where the object
 * stands, widened by the points added. A locked child is moved with its parent only when it stands within the
 * parent's box. It is the scene item's box ({@link ActionBatch}, SettingsFrame's) under the 002 names and point
 * type. (The build's unnamed.BoundingBox is a point cloud's box in the geometry types: another thing.)
 */
public class BoundingBox extends ActionBatch {

	/** A box holding one point. */
	public BoundingBox(double x, double y, double z) {
		// The box starts as this single point and widens only as points are added.
		super(x, y, z);
	}

	/** The centre of the box. */
	public Point4 getCenter() {
		Vector34 center = getPosition();
		// A new point is built from the position's coordinates, so the caller gets an object of
		// its own.
		return new Point4(center.x, center.y, center.z);
	}

	/** How far the point lies from the box: 0 inside it. */
	public double distanceTo(double x, double y, double z) {
		return magnitude(x, y, z);
	}
}
