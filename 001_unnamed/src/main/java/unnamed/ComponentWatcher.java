package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Watches a window: once it is hidden it is disposed, so that what it registered while open
 * (its key handler) is given back even when it was closed by hiding it.
 */
class ComponentWatcher extends ComponentAdapter {
	final Window window;

	ComponentWatcher(Window window) {
		this.window = window;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if (window.isDisplayable()) {
			window.dispose();
		}
	}
}
