/*
 * Receives the dock's item changes through one callback per kind of change, and every callback is
 * passed a DockEvent that names the item concerned.
 */
package unnamed;

/**
 * Told of the changes of the items in the dock.
 */
public interface DockListener {

	/**
	 * A DockEvent holds only its item, so a listener can tell the kind of change apart only by
	 * which of these methods is called.
	 */
	void onDockAdded(DockEvent dockEvent);

	void onDockRemoved(DockEvent dockEvent);

	void onDockMoved(DockEvent dockEvent);

	void onDockResized(DockEvent dockEvent);

	void onDockReordered(DockEvent dockEvent);

	void onDockFocused(DockEvent dockEvent);

	void onDockSelected(DockEvent dockEvent);

	void onDockClosed(DockEvent dockEvent);

	void onDockCreated(DockEvent dockEvent);

	void onDockActivated(DockEvent dockEvent);

	void onDockDeactivated(DockEvent dockEvent);

	void onDockDragStarted(DockEvent dockEvent);

	void onDockDragEnded(DockEvent dockEvent);

	void onDockHidden(DockEvent dockEvent);

	void onDockStacked(DockEvent dockEvent);

	void onDockUnstacked(DockEvent dockEvent);

	void onDockDetached(DockEvent dockEvent);

	void onDockAttached(DockEvent dockEvent);

	void onDockRenamed(DockEvent dockEvent);

	void onDockIconChanged(DockEvent dockEvent);
}
