package unnamed;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

import geometry.Point2;
import geometry.Vector3;
import geometry.Vector34;

/**
 * A pick ray, or the two rays of a mouse drag in a 3D view: for the screen point where the drag
 * started and the one it reached, the point under the mouse in the world and the direction the
 * eye looks at it from. In a Java 3D canvas the points are taken through the canvas's image
 * plate; in any other view the screen points stand for world points seen from above (x, y, and
 * the eye looking down the z axis).
 */
public class DragHelper {

	/** Where the ray through the point reached starts: the eye. */
	public final Vector34 origin;

	/** Unit direction of the ray through the point reached. */
	public final Vector3 direction;

	/** Unit direction of the ray through the point where the drag started. */
	public final Vector3 startDirection;

	/** The document, camera or scale the drag was taken in. */
	final Object context;

	private final Vector34 start;
	private final Vector34 end;

	/** A ray from the origin along the direction. */
	public DragHelper(Vector34 origin, Vector3 direction) {
		// Built from the caller's coordinates rather than holding the caller's vector.
		this.origin = new Vector34(origin.x, origin.y, origin.z);
		this.direction = unit(direction.x, direction.y, direction.z);
		// A single ray: both directions are the same, and both the start and end points are the
		// origin.
		this.startDirection = this.direction;
		this.context = null;
		this.start = this.origin;
		this.end = this.origin;
	}

	/**
	 * The drag in the view from the start point (none: the drag starts where it is) to the
	 * point reached.
	 */
	public DragHelper(Object view, Point2 startPoint, Point2 endPoint, Object context) {
		this.context = context;
		// With no start point, both rays pass through the point reached, so the drag has no
		// length.
		Point2 from = startPoint != null ? startPoint : endPoint;
		if (view instanceof Canvas3D canvas) {
			Transform3D toWorld = new Transform3D();
			// The eye is given in image plate coordinates. The same image-plate-to-world transform
			// then places it in the world.
			canvas.getImagePlateToVworld(toWorld);
			Point3d eye = new Point3d();
			canvas.getCenterEyeInImagePlate(eye);
			toWorld.transform(eye);
			this.origin = new Vector34(eye);
			this.start = plateToWorld(canvas, toWorld, from);
			this.end = plateToWorld(canvas, toWorld, endPoint);
		} else {
			// Outside Java 3D, screen x and y are taken as world points on the z = 0 plane. The
			// eye sits one unit above the point reached.
			this.start = new Vector34(from.x, from.y, 0);
			this.end = new Vector34(endPoint.x, endPoint.y, 0);
			this.origin = new Vector34(endPoint.x, endPoint.y, 1);
		}
		// Outside Java 3D, both rays look straight down the z axis.
		this.direction = view instanceof Canvas3D ? towards(origin, end) : unit(0, 0, -1);
		this.startDirection = view instanceof Canvas3D ? towards(origin, start) : unit(0, 0, -1);
	}

	private static Vector34 plateToWorld(Canvas3D canvas, Transform3D toWorld, Point2 point) {
		Point3d p = new Point3d();
		// The screen point is rounded to whole pixels before it is placed on the image plate.
		canvas.getPixelLocationInImagePlate((int) Math.round(point.x), (int) Math.round(point.y), p);
		toWorld.transform(p);
		return new Vector34(p);
	}

	private static Vector3 towards(Vector34 from, Vector34 to) {
		return unit(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	private static Vector3 unit(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		// A zero-length vector, such as the eye lying on the point, falls back to looking down the
		// z axis instead of dividing by zero.
		return length == 0 ? new Vector3(0, 0, -1) : new Vector3(x / length, y / length, z / length);
	}

	/** The world point under the screen point where the drag started. */
	public Vector34 getStart() {
		return start;
	}

	/** The world point under the screen point the drag reached. */
	public Vector34 getEnd() {
		return end;
	}

	/**
	 * The same point as getStart.
	 */
	public Vector34 previousPoint() {
		return start;
	}

	public Vector34 currentPoint() {
		return end;
	}
}
