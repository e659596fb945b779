package unnamed;

import java.awt.Component;
import java.awt.Container;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.utils.pickfast.PickCanvas;
import org.jogamp.vecmath.Point3d;

import geometry.Vector34;

/**
 * The part of the shape viewer's scene ({@link Viewer3D}) that the pointer picks in: it keeps the
 * selected shape and tells where a pixel of the view's canvas meets what the group holds. The viewer
 * hands it its switches too (mode name; grid, hints, labels; locked): no line of the first commit shows
 * what the group draws by them, so they are taken and not kept.
 */
public class PickHandler extends BranchGroup {

	/** The key of a pick's result that tells whether something was hit (a Boolean). */
	public static final String HIT = "hit";

	/** The key of a pick's result holding the point hit (a Vector34, in the scene's frame). */
	public static final String POINT = "point";

	private AbstractShape shape;

	public PickHandler() {
		// Capabilities can only be set before the group is live; without them, the group could not
		// be detached or have its children read, replaced or added while it is shown.
		setPickable(true);
		setCapability(BranchGroup.ALLOW_DETACH);
		setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
	}

	/** Whether a shape is set to pick on. */
	public boolean isReady() {
		return shape != null;
	}

	/** Takes the selection and the viewer's switches; with clear, what was held for the last shape goes. */
	public void update(AbstractShape shape, String modeName, boolean gridEnabled, boolean hintsEnabled,
			boolean labelsEnabled, boolean locked, boolean clear) {
		if (clear) {
			// Removes every child; once the group is live, this relies on the children-write
			// capability set in the constructor.
			removeAllChildren();
		}
		refresh(shape, modeName, gridEnabled, hintsEnabled, labelsEnabled, locked);
	}

	/** Takes the selection and the viewer's switches again (the shape changed, or a switch). */
	public void refresh(AbstractShape shape, String modeName, boolean gridEnabled, boolean hintsEnabled,
			boolean labelsEnabled, boolean locked) {
		this.shape = shape;
	}

	/**
	 * Picks at the pixel (x, y) of the view's canvas (found in the panel given): whether the ray through
	 * it meets what this group holds ({@link #HIT}) and, where it does, the nearest point met
	 * ({@link #POINT}). Null when no shape is set, the panel holds no 3D canvas or the group is not shown.
	 */
	public PropertyMap pick(Component panel, int x, int y) {
		Canvas3D canvas = findCanvas(panel);
		// PickCanvas picks only in a live scene, so a group that is not shown gives null instead
		// of a pick.
		if (shape == null || canvas == null || !isLive()) {
			return null;
		}
		PickCanvas picker = new PickCanvas(canvas, this);
		// Picks against the geometry itself, not its bounds; without the closest-intersection
		// flag, no point would be returned.
		picker.setMode(PickInfo.PICK_GEOMETRY);
		picker.setFlags(PickInfo.CLOSEST_INTERSECTION_POINT);
		picker.setShapeLocation(x, y);
		// Null when the ray meets nothing; the result then holds HIT false and no POINT key.
		PickInfo info = picker.pickClosest();
		PropertyMap result = new PropertyMap();
		Point3d point = info != null ? info.getClosestIntersectionPoint() : null;
		result.put(HIT, point != null);
		if (point != null) {
			result.put(POINT, new Vector34(point));
		}
		return result;
	}

	/**
	 * A depth-first search; the first 3D canvas in component order wins.
	 */
	private static Canvas3D findCanvas(Component component) {
		if (component instanceof Canvas3D) {
			return (Canvas3D) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Canvas3D canvas = findCanvas(child);
				if (canvas != null) {
					return canvas;
				}
			}
		}
		return null;
	}
}
