package unnamed;

/** Anything that can be shown and picked in the scene tree or a view. */
public interface SceneItem {
	String getName();

	/** The elements of the item's list, in order (an item that keeps no list has none). */
	default java.util.List<Element4> getElements() {
		return java.util.Collections.emptyList();
	}

	// Added by part 15 (SceneObjectEditor: the editor saves each item's placement and puts it back).
	// An item that is not placed in the scene (no properties, no matrix) stands at the origin.

	/** The item's properties, its placement among them. */
	default PropertyMap A() {
		return new PropertyMap();
	}

	/** The item's pose: its base placement. */
	default geometry.Matrix4 B() {
		return g();
	}

	/** The item's placement now. */
	default geometry.Matrix4 g() {
		geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		return m;
	}

	/**
	 * Places the item by {@code transform} from its base placement read from {@code properties}
	 * ({@code relative}, {@code notify}, {@code refresh} as Folder.transformTo); an item that is not
	 * placed in the scene has no placement to set (Folder, a placed target, moves).
	 */
	default void a(geometry.Transform transform, PropertyMap properties, boolean relative, boolean notify,
			boolean refresh) {
		// not placed in the scene: nothing to move
	}

	/** (Part 04, PointDialog) The item's placement as a frame: its origin is where the item stands now. */
	default Transform getPlacement() {
		Transform frame = new Transform();
		org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
		g().get(origin);
		frame.setOrigin(origin);
		return frame;
	}
}
