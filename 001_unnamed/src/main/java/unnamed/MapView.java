package unnamed;

/** Something shown in the map and 3D views that the user can select and edit. */
public interface MapView {
	String getDisplayName();

	String getTitle();

	PropertyMap getProperties();

	boolean isSelectable();

	boolean isEditable();

	boolean isEditing();

	void setEditing(boolean editing);

	/** The values this object holds (its properties), as one value. */
	default ValueHolder getValueHolder() {
		return new ValueHolder(getProperties());
	}

	/** The value this object holds under the attribute's name; null when none. */
	default Object getValue(Attribute attribute) {
		PropertyMap properties = getProperties();
		// With no properties the result is null rather than a failure.
		return properties == null ? null : properties.getValue(attribute.toString());
	}

	/**
	 * Whether the object takes the view's edit (the twin of Actor.isVisibleTo): with {@code picked}, only when the view's
	 * pick fell on it; {@code drawn} asks that it is drawn, which every object shown in the views is.
	 */
	default boolean accepts(AudioDevice device, boolean picked, boolean drawn) {
		// Without picked, any device passes; with it, a null device refuses; drawn is not read.
		return !picked || (device != null && device.hasPicked(this));
	}

	/** The placement the properties hold (their matrix value), as the object stands under them; identity when none. */
	default geom.Matrix42 getMatrix(PropertyMap properties) {
		String key = placementKey(properties);
		// With no matrix value found, the identity from AngleUtil is returned.
		return key != null ? new geom.Matrix42((geom.Matrix42) properties.get(key)) : AngleUtil.identity();
	}

	/** The point the object stands at under the properties: where their placement puts its origin. */
	default geom.Point32 captureSnapshot(PropertyMap properties) {
		org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
		getMatrix(properties).get(origin);
		return new geom.Point32(origin);
	}

	/** The name the properties hold the placement under (their matrix value); null when they hold none. */
	static String placementKey(PropertyMap properties) {
		if (properties != null) {
			// The first matrix-valued entry wins, in the order entries() gives them.
			for (java.util.Map.Entry<String, Object> entry : properties.entries()) {
				if (entry.getValue() instanceof geom.Matrix42) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Whether the object may be moved with the handle: it is editable, and
	 * when a pick is given, the pick fell on it.
	 */
	default boolean canEdit(Handle handle, AudioDevice device) {
		// Without a device, editability alone decides.
		return isEditable() && (device == null || accepts(device, true, true));
	}
}
