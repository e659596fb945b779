package unnamed;

/**
 * Told when a dockable comes into view and when it leaves it.
 */
public interface DockActivityListener {

	/**
	 * DockNode calls these when the dockable's showing state changes.
	 */
	void onShown();

	void onHidden();
}
