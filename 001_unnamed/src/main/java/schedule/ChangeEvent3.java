package schedule;

import unnamed.Folder;
import unnamed.PropertyMap;
import org.jogamp.vecmath.Point3d;

/**
 * A target of the schedule that is placed by a point alone (not by a whole matrix): a cell
 * moving it hands it the point its motion reaches, and it makes its properties for that point.
 * The build's {@code unnamed.ChangeEvent3} is a change event; a cell's simple target is this one.
 */
public interface ChangeEvent3 extends Folder {

	/** The target's properties when it stands at {@code point}, made from its {@code base} ones. */
	PropertyMap createProperties(PropertyMap base, Point3d point);

	/** Marks the target selected (drawn so) or not. */
	void setSelected(boolean selected);

	/** The target's attributes as they stand (its placement among them). */
	PropertyMap getAttributes();

	/** Whether the target is locked against moves. */
	boolean isLocked();

	/** The point the target stands at under the given attributes (the inverse of createProperties). */
	Point3d extractPosition(PropertyMap attributes);
}
