package shapeview;

import unnamed.ChangeEvent3;
import unnamed.ItemChangeListener;
import unnamed.Viewer3D;

/**
 * The shape viewer's handler of the program's events (Viewer3D adds it to the application context):
 * when items of the model change, the viewer shows its shape again. (The build's
 * {@code unnamed.EventHandler} is the first part's listener of event payloads, another thing.)
 */
public class EventHandler implements ItemChangeListener {

	private final Viewer3D viewer;

	public EventHandler(Viewer3D viewer) {
		this.viewer = viewer;
	}

	@Override
	public void itemsChanged(ChangeEvent3 event) {
		// The event's content is not read: any change shows every shape again.
		viewer.refreshAll();
	}
}
