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
		// Copied, so later changes to the caller's point do not move the view.
		this.position = new Point3d(position);
		this.rotation = rotation;
		this.pixelScale = pixelScale;
	}

	/** The angles the view covers: across (x) and from top to bottom (y), in radians. */
	public Point2 getSize() {
		return new Point2(2.0 * Math.PI, Math.PI);
	}

	/**
	 * A node as traced from a point: where the ray towards the centre of its points enters
	 * their box (null where it has none), and how far the node reaches in the view: the angle (radians) the sphere
	 * around its box opens from the point, pi where the point lies inside it, 0 without points. The depth pass walks
	 * no node below one that opens less than a pixel's angle.
	 */
	public record Hit(geometry.Vector34 point, double distance) {
	}

	/** Traces the node from the point (see {@link Hit}). */
	public static Hit trace(geometry.Vector34 from, FileNode node) {
		BoundingBox box = node.bounds(true);
		// A node without points has no valid box: no entry point and an angle of 0.
		if (!BoundingBox.isValid(box)) {
			return new Hit(null, 0.0);
		}
		geometry.Vector3 direction = Geometry2.difference(from, box.center());
		double toCentre = direction.length();
		// The sphere around the box: half the edge length times Geometry2.boxDiagonalFactor.
		double radius = 0.5 * Geometry2.boxDiagonalFactor * box.edgeLength();
		// From inside the sphere the node fills the whole view. The hit is the point itself, and
		// asin never gets a ratio above 1.
		if (toCentre <= radius) {
			return new Hit(new geometry.Vector34(from), Math.PI);
		}
		direction.normalize();
		Candidate hit = box.intersect(from, direction);
		// The sine of the angle is radius over distance; for example, radius 1 seen from 2 away
		// gives asin(0.5), about 0.52.
		return new Hit(hit != null ? hit.toVector3d() : null, Math.asin(radius / toCentre));
	}
}
