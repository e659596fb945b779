package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/** Keeps the detail views shown in the program's windows laid out as they grow and shrink. */
public class ViewManager {

	/** Lays the view out again after its content was shown or hidden, within the window that holds it. */
	public void update(Component view) {
		// Marks the view stale first, so validating the window lays it out again.
		view.invalidate();
		Window window = SwingUtilities.getWindowAncestor(view);
		if (window != null) {
			window.validate();
		} else {
			// A view that is not yet in a window is laid out by itself.
			view.validate();
		}
		view.repaint();
	}
}
