package unnamed;

import geom.Matrix42;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/** Builds the pieces of the 3D views' scene graphs that the scene's nodes share. */
public final class SceneUtil {

	private SceneUtil() {
	}

	/**
	 * A transform group placed by the matrix (null: unmoved); writable: its transform can still be read and
	 * changed once it is in a live scene.
	 */
	public static TransformGroup createTransformGroup(Matrix42 matrix, boolean writable) {
		Transform3D transform = new Transform3D();
		if (matrix != null) {
			// Null leaves the new Transform3D at the identity.
			transform.set(matrix);
		}
		TransformGroup group = new TransformGroup(transform);
		// These must be set before the group goes live. Without them, reading or writing a live
		// group's transform throws.
		if (writable) {
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
		return group;
	}

	/** The text of a label of the scene: the message under the key. */
	public static String label(String key) {
		return Messages.format(key);
	}

	/** Adds the item to the list (a new one where none is given); the list. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static java.util.List appendItem(java.util.List list, Object item) {
		// Callers that pass null must keep the returned list, since only that list holds the item.
		final java.util.List target = list != null ? list : new java.util.ArrayList();
		target.add(item);
		return target;
	}

	/** Gives the shape the geometry, where it is one. */
	public static void attachGeometry(org.jogamp.java3d.Shape3D shape, Object geometry) {
		// Anything that is not a Geometry, null included, is ignored and leaves the shape as it
		// was.
		if (geometry instanceof org.jogamp.java3d.Geometry g) {
			shape.setGeometry(g);
		}
	}
}
