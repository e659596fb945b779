package simulation;

import geom.Point4;

/**
 * The box a scene object takes up, as SimulationControlFrame reads it (SceneObject.getBounds): where the object
 * stands, widened by the points added. A locked child is moved with its parent only when it stands within the
 * parent's box. (The build's unnamed.BoundingBox is a point cloud's box in the geometry types: another thing.)
 */
public class BoundingBox {
	private Point4 lower;
	private Point4 upper;

	/** A box holding one point. */
	public BoundingBox(double x, double y, double z) {
		add(x, y, z);
	}

	/** Widens the box to hold the point. */
	public void add(double x, double y, double z) {
		if (lower == null) {
			lower = new Point4(x, y, z);
			upper = new Point4(x, y, z);
			return;
		}
		lower.set(Math.min(lower.x, x), Math.min(lower.y, y), Math.min(lower.z, z));
		upper.set(Math.max(upper.x, x), Math.max(upper.y, y), Math.max(upper.z, z));
	}

	/** The centre of the box. */
	public Point4 getCenter() {
		return new Point4((lower.x + upper.x) / 2, (lower.y + upper.y) / 2, (lower.z + upper.z) / 2);
	}

	/** How far the point lies from the box: 0 inside it. */
	public double distanceTo(double x, double y, double z) {
		double dx = Math.max(0, Math.max(lower.x - x, x - upper.x));
		double dy = Math.max(0, Math.max(lower.y - y, y - upper.y));
		double dz = Math.max(0, Math.max(lower.z - z, z - upper.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
