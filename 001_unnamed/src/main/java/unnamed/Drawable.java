package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Transform;
import geometry.Vec3;

/**
 * An element drawn in the views from a shape: its transform, the points and handles it is edited by, and
 * the geometry built from it.
 */
public interface Drawable {

	Matrix4 getShape();

	void setShape(Matrix4 shape);

	Matrix4 addShape(Transform transform, PropertyMap initialProperties, boolean start, boolean expand, boolean isGeneric);

	Matrix4 addShapeSimple(Transform transform, PropertyMap initialProperties, boolean start, boolean expand);

	/** Moves the shape by the offsets; whether it moved. */
	boolean translate(float tx, float ty, float tz, boolean stack);

	/** Moves the shape by the offsets, taken at float precision. */
	default boolean translate(double tx, double ty, double tz, boolean stack) {
		// The offsets lose precision beyond about seven significant digits.
		return translate((float) tx, (float) ty, (float) tz, stack);
	}

	Element4 getPoint(int j);

	Element4 getHandle(int n);

	int getPointCount();

	int getHandleCount();

	boolean isClosed();

	boolean hasPoint(int j);

	int getSelectedCount();

	/**
	 * The point may not be null.
	 */
	void setPoint(int j, @NonNull Element4 p);

	Vec3 buildGeometry();
}
