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
			transform.set(matrix);
		}
		TransformGroup group = new TransformGroup(transform);
		if (writable) {
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
		return group;
	}
}
