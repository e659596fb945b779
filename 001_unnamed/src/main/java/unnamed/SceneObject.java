package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** An object of the scene whose name and properties the property panels show. */
public interface SceneObject extends ContextProvider {
	String getName();

	String getLabel();

	PropertyMap getProperties();

	// An object's
	// properties hold its pose (its base placement) under POSE and where the tools placed it under PLACEMENT.

	/** The key the object's properties hold its pose under. */
	String POSE = "pose";

	/** The key the object's properties hold its placement now under. */
	String PLACEMENT = "placement";

	/** The object's pose: its base placement, the origin where its properties hold none. */
	default Matrix4f getPoseMatrix() {
		// A missing or non-matrix POSE gives the identity.
		return matrixIn(getProperties().get(POSE));
	}

	/** The object's placement now: where it was last placed, else its pose. */
	default Matrix4f getTransformMatrix() {
		Object placement = getProperties().get(PLACEMENT);
		// A PLACEMENT that is set wins over the pose, even when it is not a matrix. Such a value
		// gives the identity rather than the pose.
		return placement != null ? matrixIn(placement) : getPoseMatrix();
	}

	/**
	 * Places the object by {@code transform} (the editors hand a Matrix4d, SimulationControlFrame a geom.Transform): from the pose {@code properties} hold when {@code relative}, else
	 * outright. {@code notify} and {@code refresh} are for objects that tell views (Folder.transformTo); the
	 * placement is kept in the object's properties, which the views read.
	 */
	default void applyTransform(org.jogamp.vecmath.Matrix4d transform, PropertyMap properties, boolean relative, boolean notify,
			boolean refresh) {
		// Relative starts from the pose in the properties passed in, not the object's own. Without
		// properties it starts from the identity, as outright does.
		Matrix4f placement = matrixIn(relative && properties != null ? properties.get(POSE) : null);
		// The double transform is narrowed to float precision here.
		placement.mul(new Matrix4f(transform));
		// A new matrix is stored each call, so matrices returned earlier stay unchanged.
		getProperties().put(PLACEMENT, placement);
	}

	/**
	 * Places the object by {@code transform} outright, as a part linked to another one (SimulationControlFrame moves
	 * a child with its parent: the transform holds the child's own pose already; the twin of Folder.transformLinked).
	 */
	default void applyTransform(org.jogamp.vecmath.Matrix4d transform, PropertyMap properties, boolean notify,
			boolean refresh) {
		// Always outright: any pose in properties is ignored.
		applyTransform(transform, properties, false, notify, refresh);
	}

	/** (SimulationControlFrame) The box the object takes up: where its placement stands. */
	default simulation.BoundingBox getBounds() {
		Matrix4f m = getTransformMatrix();
		// Only the translation column (m03, m13, m23) is used, as x, y and z.
		return new simulation.BoundingBox(m.m03, m.m13, m.m23);
	}

	/** A copy of the matrix, the origin where there is none. */
	private static Matrix4f matrixIn(Object matrix) {
		Matrix4f m = new Matrix4f();
		// Float is checked before double, and the value is copied. Any other type gives the
		// identity.
		if (matrix instanceof org.jogamp.vecmath.Matrix4f given) {
			m.set(given);
		} else if (matrix instanceof org.jogamp.vecmath.Matrix4d given) {
			m.set(given);
		} else {
			m.setIdentity();
		}
		return m;
	}

	/**
	 * The object's frame where it stands now: the shift of its placement is the
	 * frame's origin (its position), the turn of its placement the frame's axes.
	 */
	default CurveData getGeometry() {
		Matrix4f m = getTransformMatrix();
		CurveData frame = new CurveData();
		frame.setTranslation(m.m03, m.m13, m.m23);
		// The x and y axes come from the first two columns of the placement's rotation part.
		frame.setAxes(new geom.Vector32(m.m00, m.m10, m.m20), new geom.Vector32(m.m01, m.m11, m.m21), true, true);
		return frame;
	}

	// The camera path editor: ObjectPropertiesPanel2 and the table listener of CameraPathDialog

	/**
	 * The items of the object's list, in order (a graphic keeps its item list, see Graphic#elements; an object
	 * that keeps no list has none, as SceneItem#getElements).
	 */
	default java.util.List<itemlist.Item> elements() {
		// A fresh empty list is returned each call, so adding to it changes nothing.
		return new java.util.ArrayList<>();
	}

	/** The object's placement now (see {@link #getTransformMatrix()}) as a pose of the second part. */
	default geom.Matrix42 getMatrix() {
		// The values are widened from float, so they keep only float precision.
		return new geom.Matrix42(new Matrix4d(getTransformMatrix()));
	}

	/** Where the object stands in the world now: a scene object is placed in the world itself, so its placement. */
	default geom.Matrix42 getWorldMatrix() {
		return getMatrix();
	}

	/**
	 * The object's menu (the key frame table's object column shows it): one entry under the object's label that
	 * opens the object for editing, as the editor's edit button does ({@link ItemDispatcher#edit}).
	 */
	@Override
	default java.util.List<MenuEntry> getMenuEntries(ContextRequest request) {
		java.util.List<MenuEntry> entries = new java.util.ArrayList<>();
		// The label is read when the menu is built. Each edit runs on a new ItemDispatcher.
		entries.add(new BaseMenuItem(new Messages(getLabel()), true, (javax.swing.Icon) null,
				() -> new ItemDispatcher().edit(this)));
		return entries;
	}
}
