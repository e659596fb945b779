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
		return properties == null ? null : properties.getValue(attribute.toString());
	}

	/**
	 * Whether the object takes the view's edit (the twin of Actor.isVisibleTo): with {@code picked}, only when the view's
	 * pick fell on it; {@code drawn} asks that it is drawn, which every object shown in the views is.
	 */
	default boolean accepts(AudioDevice device, boolean picked, boolean drawn) {
		return !picked || (device != null && device.hasPicked(this));
	}
}
