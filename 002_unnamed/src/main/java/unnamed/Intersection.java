package unnamed;

import geom.Point2;
import geom.Point4;
import geom.Vector3;

import org.jogamp.vecmath.Vector3d;

/**
 * What a drag in a view picks in the scene: the rays from the eye through the pixel the drag
 * is anchored at and through the pixel the cursor is at now, each met at the view's near plane.
 * The start is the anchor's point, the end the current pixel's; the point and ray are the
 * anchor's, the axis the way the cursor moved across the scene (with no current pixel, the
 * view's right axis).
 */
public class Intersection {

	/** The point picked under the anchor pixel. */
	public final Point4 point;
	/** The unit direction of the ray through the anchor pixel. */
	public final Vector3 ray;
	/** From the start point to the end point, or the view's right axis with no current pixel. */
	public final Vector3 axis;
	/** Distance along its ray from the eye to the start point. */
	public final double startOffset;
	/** Distance along its ray from the eye to the end point. */
	public final double endOffset;

	private final Point4 end;

	/**
	 * @param area    the view the pixels are in (its projection and size)
	 * @param current the pixel the cursor is at now, or null
	 * @param anchor  the pixel the drag is anchored at
	 * @param document the document the picked shape belongs to
	 */
	public Intersection(CaptureArea area, Point2 current, Point2 anchor, Document2 document) {
		Projection projection = area.getProjection();
		// Pixel coordinates count from the top left: x grows rightward and y grows downward.
		Vector3d anchorRay = rayThrough(area, projection, anchor);
		this.ray = new Vector3(anchorRay);
		this.startOffset = offsetTo(projection, anchorRay);
		this.point = pointOn(projection, anchorRay, startOffset);
		if (current == null) {
			this.endOffset = startOffset;
			// A copy, so end and point are separate objects even when they start equal.
			this.end = new Point4(point);
			this.axis = new Vector3(projection.right());
		} else {
			Vector3d currentRay = rayThrough(area, projection, current);
			this.endOffset = offsetTo(projection, currentRay);
			this.end = pointOn(projection, currentRay, endOffset);
			// The axis is end minus start and is not normalised. Its length is the distance
			// between the two near-plane points.
			this.axis = new Vector3(end);
			this.axis.sub(point);
		}
	}

	/** The point picked under the anchor pixel. */
	public Point4 getStart() {
		// Answers a copy. getPoint answers the field itself, so a change made through it changes
		// this intersection.
		return new Point4(point);
	}

	/** The point picked under the current pixel. */
	public Point4 getEnd() {
		return new Point4(end);
	}

	/** The point this intersection found. */
	public Point4 getPoint() {
		return point;
	}

	/** The ray from the eye through a pixel (0,0 at the view's top left corner). */
	private static Vector3d rayThrough(CaptureArea area, Projection projection, Point2 pixel) {
		// Maps pixel x to -1..1. Example: width 800 and x 200 give 2 * 200 / 800 - 1 = -0.5.
		double nx = 2.0 * pixel.x / area.getWidth() - 1.0;
		// The sign is flipped because pixel rows grow downward: y 0 gives 1 and y equal to the
		// height gives -1.
		double ny = 1.0 - 2.0 * pixel.y / area.getHeight();
		return projection.directionAt(nx, ny);
	}

	/** How far along a ray from the eye the near plane lies. */
	private static double offsetTo(Projection projection, Vector3d ray) {
		// The near distance divided by the ray's share along the view's forward axis. Example:
		// near 0.1 and a dot product of 0.5 give 0.2.
		return projection.getNear() / ray.dot(projection.forward());
	}

	private static Point4 pointOn(Projection projection, Vector3d ray, double offset) {
		Point4 p = new Point4(projection.getEye());
		// p = eye + offset * ray.
		p.scaleAdd(offset, ray, p);
		return p;
	}
}
