package unnamed;

import geometry.Matrix4;

/**
 * An item of a folder that can be moved: its name, whether it is locked against changes, its
 * attributes and the placement matrix those attributes give.
 */
public interface TransformableItem extends schedule.ChangeEvent3 {

	String getName();

	/** A locked item keeps its placement. */
	boolean isLocked();

	/**
	 * Handed to getMatrix, these give the item's placement as it stands.
	 */
	PropertyMap getAttributes();

	/** The placement matrix that the given attributes give the item. */
	Matrix4 getMatrix(PropertyMap attributes);
}
