package unnamed;

/** An object of the scene whose name and properties the property panels show. */
public interface SceneObject {
	String getName();

	String getLabel();

	PropertyMap getProperties();
}
