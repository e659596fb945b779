package unnamed;

/**
 * What the shape viewer lets go once it is disposed ({@link Viewer3D#onDispose}, run later on the event
 * thread): its pick group leaves the scene and its outline is no longer told of its selection.
 */
class DisposeTask implements Runnable {

	final Viewer3D viewer;

	DisposeTask(Viewer3D viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		PickHandler pickHandler = viewer.getPickHandler();
		// Only a live group is detached, so running after the group has left the scene does
		// nothing.
		if (pickHandler != null && pickHandler.isLive()) {
			pickHandler.detach();
		}
		// After this, no selection changes reach the viewer.
		viewer.setSelectionListener(null);
	}
}
