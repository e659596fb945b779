package unnamed;

/**
 * Something dragged from the scene tree that acts when it is dropped on a 3D viewport (it moves
 * the viewport's camera to itself, for instance).
 */
public interface DropReceiver {

	/** Called when the item is dropped on the given viewport. */
	void dropOn(Viewport3D viewport);
}
