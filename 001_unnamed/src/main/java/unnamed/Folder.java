package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * What a schedule cell moves: a part of the scene with a name, an id, its properties and its
 * placement, which the cell sets for each moment it plays.
 */
public interface Folder extends SceneItem {

	String getName();

	long getId();

	/** The target's properties (its placement among them). */
	PropertyMap getProperties();

	/** Its placement now. */
	Matrix4f getMatrix();

	/**
	 * Places the target by {@code matrix} (its own base placement read from {@code attributes});
	 * returns the placement it ends up with.
	 */
	Matrix4f transformTo(Matrix4d matrix, PropertyMap attributes, boolean relative, boolean notify, boolean refresh);

	/**
	 * Places the target by {@code matrix} as a part linked to another one (its base placement read
	 * from {@code attributes}); returns the placement it ends up with.
	 */
	Matrix4f transformLinked(Matrix4d matrix, PropertyMap attributes, boolean notify, boolean refresh);

	/** The box the target takes up: where its placement stands (SettingsFrame). */
	default ActionBatch getActions() {
		// getMatrix may be null; then an empty batch is returned.
		Matrix4f matrix = getMatrix();
		// m03, m13 and m23 are the translation column of the 4x4 matrix.
		return matrix == null ? new ActionBatch() : new ActionBatch(matrix.m03, matrix.m13, matrix.m23);
	}

	// A target's placement as the scene items give it.

	@Override
	default PropertyMap A() {
		return getProperties();
	}

	@Override
	default geometry.Matrix4 g() {
		// The float matrix is widened to double before the copy.
		return new geometry.Matrix4(new org.jogamp.vecmath.Matrix4d(getMatrix()));
	}

	@Override
	default void a(geometry.Transform transform, PropertyMap properties, boolean relative, boolean notify,
			boolean refresh) {
		// Placement calls from the scene items go through transformTo, with the transform
		// converted to a Matrix4d.
		transformTo(new Matrix4d(transform), properties, relative, notify, refresh);
	}
}
