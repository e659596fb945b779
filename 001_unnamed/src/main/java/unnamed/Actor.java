package unnamed;

/** Something in the scene that the user can act on: a node or a document of the scene tree. */
public interface Actor extends SceneItem {
}
