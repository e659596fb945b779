package unnamed;

import geometry.Vec3;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;

/**
 * A shape of the scene's space partition: it measures how far points lie from it, tells how a box
 * of the partition lies to it, carries the surface it is drawn with and the nodes below it.
 */
public interface SpatialShape {

	boolean contains(double x, double y, double z);

	/** The distance of the point from the shape, 0 inside it. */
	double clampedDistance(double x, double y, double z);

	double outsideDistance(double x, double y, double z);

	/** The distance of the point from the shape's boundary, below 0 inside it. */
	double signedDistance(double x, double y, double z);

	double minDistanceToElements(BoundingBox box);

	Containment classifyRegion(BoundingBox box);

	Matrix4f getSurface();

	void setSurface(Matrix4f surface);

	Matrix4f createSurface(Matrix4d transform, Attributes3 attributes, boolean first, boolean second, boolean third);

	Matrix4f createSurfaceDefault(Matrix4d transform, Attributes3 attributes, boolean first, boolean second);

	Item getChildAt(int index);

	void setChildAt(int index, Item item);

	Item getSibling(int index);

	int getChildCount();

	boolean setOrigin(float x, float y, float z, boolean refresh);

	Point3d getOrigin();

	int getNodeCount();

	boolean isLeaf();

	boolean hasChild(int index);

	int getMaxDepth();

	boolean logAndIntersects(BoundingBox box);

	/** The distance of the point from the shape, 0 inside it. */
	default double distanceTo(Vec3 point) {
		// The Vec3 forms forward to the coordinate forms, so implementations supply only those.
		return clampedDistance(point.x, point.y, point.z);
	}

	default boolean containsPoint(Vec3 point) {
		return contains(point.x, point.y, point.z);
	}

	/** Whether the shape reaches into the box: some of the box lies in it. */
	default boolean intersects(BoundingBox box) {
		// Anything but EXCLUDED counts, so a box only partly covered also intersects.
		return classifyRegion(box) != Containment.EXCLUDED;
	}
}
