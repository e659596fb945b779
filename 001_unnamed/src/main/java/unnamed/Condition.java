package unnamed;

import java.util.function.Consumer;

/**
 * A region test on a point: a shape of a document (a traced path, a measured run) that tells
 * whether a point lies in it. The scan tool's node filter collects them from the documents it is
 * given and finds them by point ({@link region.ListFilter}); a condition hands on its shape as the
 * node the point's target is tested against.
 */
public class Condition implements region.Item {

	private final Node shape;

	public Condition(Node shape) {
		this.shape = shape;
	}

	/** Whether the point lies in the shape. */
	public boolean matches(double x, double y, double z) {
		return shape.matches(x, y, z);
	}

	@Override
	public void visitConditions(Consumer<Object> visitor) {
		visitor.accept(shape);
	}

	/** The distance from the point (x, y, z) to the segment from a to b. */
	static double distanceToSegment(double x, double y, double z, double ax, double ay, double az,
			double bx, double by, double bz) {
		double dx = bx - ax, dy = by - ay, dz = bz - az;
		double lengthSquared = dx * dx + dy * dy + dz * dz;
		// t is where the point projects onto the line through a and b, as a fraction of the
		// segment. A zero-length segment measures from a.
		double t = lengthSquared > 0 ? ((x - ax) * dx + (y - ay) * dy + (z - az) * dz) / lengthSquared : 0;
		// Clamping keeps the nearest point on the segment. For a=(0,0,0), b=(2,0,0) and the point
		// (3,1,0), t is 1.5, clamped to 1, and the distance is about 1.414.
		t = Math.max(0, Math.min(1, t));
		double px = ax + t * dx - x, py = ay + t * dy - y, pz = az + t * dz - z;
		return Math.sqrt(px * px + py * py + pz * pz);
	}
}
