package unnamed;

/** Anything that can be shown and picked in the scene tree or a view. */
public interface SceneItem {
	String getName();

	/** The elements of the item's list, in order (an item that keeps no list has none). */
	default java.util.List<Element4> getElements() {
		return java.util.Collections.emptyList();
	}

	// SceneObjectEditor: the editor saves each item's placement and puts it back.
	// An item that keeps no placement of its own (a Folder has its matrix) is placed by the scene tools:
	// its placement is kept for it in PLACEMENTS; an item never placed stands at the origin.

	/** The key the item's properties hold its placement under. */
	String PLACEMENT = "placement";

	/** The placements of the items that keep none of their own (weak keys: an item let go of leaves). */
	java.util.Map<SceneItem, geometry.Matrix4> PLACEMENTS = java.util.Collections
			.synchronizedMap(new java.util.WeakHashMap<>());

	/** The item's properties, its placement among them: a copy taken now, to put the item back later. */
	default PropertyMap A() {
		PropertyMap properties = new PropertyMap();
		// g returns a new matrix, so placing the item later does not change this saved copy.
		properties.put(PLACEMENT, g());
		return properties;
	}

	/** The item's pose: its base placement. */
	default geometry.Matrix4 B() {
		return g();
	}

	/** The item's placement now. */
	default geometry.Matrix4 g() {
		// The result is a copy: changing it does not move the item. An item never placed gets the
		// identity.
		return placementIn(PLACEMENTS.get(this));
	}

	/**
	 * Places the item by {@code transform}: from the base placement {@code properties} hold when
	 * {@code relative} (as {@link #A()} gives them), else outright. {@code notify} and {@code refresh}
	 * are for items that tell views (Folder.transformTo); an item placed here has none to tell.
	 */
	default void a(geometry.Transform transform, PropertyMap properties, boolean relative, boolean notify,
			boolean refresh) {
		// Relative starts from the placement saved in properties, or the identity when it is
		// missing or not a Matrix4d. Outright always starts from the identity.
		geometry.Matrix4 placement = relative && properties != null ? placementIn(properties.get(PLACEMENT))
				: placementIn(null);
		placement.mul(transform);
		PLACEMENTS.put(this, placement);
	}

	/** A copy of the placement, the origin where there is none. */
	private static geometry.Matrix4 placementIn(Object placement) {
		geometry.Matrix4 m = new geometry.Matrix4();
		// Only a Matrix4d counts. Any other value, null included, gives the origin.
		if (placement instanceof org.jogamp.vecmath.Matrix4d given) {
			m.set(given);
		} else {
			m.setIdentity();
		}
		return m;
	}

	// Placing the item as a(...), the views refreshed with it.

	/** Places the item by {@code transform} from its base placement read from {@code properties} (see a). */
	default void update(geometry.Transform transform, PropertyMap properties, boolean relative, boolean notify) {
		a(transform, properties, relative, notify, true);
	}

	/** The item's placement as a frame: its origin is where the item stands now. */
	default Transform getPlacement() {
		Transform frame = new Transform();
		org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
		// Only the translation is taken; the rotation is dropped.
		g().get(origin);
		frame.setOrigin(origin);
		return frame;
	}
}
