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
}
