package unnamed;

import geometry.Matrix4;
import geometry.Point2;

import org.jogamp.vecmath.Point3d;

/**
 * The view the OpenCL renderers trace a full sphere from: its position, its rotation (none for the world
 * axes) and the angle one pixel covers. It sees all around: 2 pi across and pi from top to bottom.
 */
public class Tracer implements Renderer {

	private final Point3d position;
	private final Matrix4 rotation;
	private final double pixelScale;

	public Tracer(Point3d position, Matrix4 rotation, double pixelScale) {
		this.position = new Point3d(position);
		this.rotation = rotation;
		this.pixelScale = pixelScale;
	}

	/** The angles the view covers: across (x) and from top to bottom (y), in radians. */
	public Point2 getSize() {
		return new Point2(2.0 * Math.PI, Math.PI);
	}

	/** (Part 04, ActionHelpers) Where a ray met a node: the point hit and its distance along the ray. */
	public record Hit(geometry.Vector34 point, double distance) {
	}

	/**
	 * (Part 04, ActionHelpers) Traces the ray from the point towards the center of the node's points: where it meets
	 * the box around them (the point itself, at 0, when it lies inside); at an infinite distance when the node has
	 * no points or the ray misses.
	 */
	public static Hit trace(geometry.Vector34 from, FileNode node) {
		BoundingBox box = node.bounds(true);
		if (!BoundingBox.isValid(box)) {
			return new Hit(null, Double.POSITIVE_INFINITY);
		}
		geometry.Vector3 direction = Geometry2.difference(from, box.center());
		if (direction.length() > 0) {
			direction.normalize();
		}
		Candidate hit = box.intersect(from, direction);
		if (hit == null) {
			return new Hit(null, Double.POSITIVE_INFINITY);
		}
		geometry.Vector34 point = hit.toVector3d();
		return new Hit(point, Geometry2.distance(from, point));
	}
}
