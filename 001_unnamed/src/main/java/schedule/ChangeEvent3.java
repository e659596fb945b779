package schedule;

import unnamed.Folder;
import unnamed.PropertyMap;

/**
 * A target of the schedule that is placed by a point alone (not by a whole matrix): a cell
 * moving it hands it the point its motion reaches, and it makes its properties for that point.
 * The build's {@code unnamed.ChangeEvent3} is a change event; a cell's simple target is this one.
 */
public interface ChangeEvent3 extends Folder {

	/** The target's properties when it stands at {@code point}, made from its {@code base} ones. */
	PropertyMap createProperties(PropertyMap base, e.x point);
}
