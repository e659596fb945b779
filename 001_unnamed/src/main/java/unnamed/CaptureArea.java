package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A view of the scene on screen that shapes are drawn in and picked from: the component
 * whose screen area a capture takes, named by its id (the shapes key their labels and
 * groups by it) and shown under its title. The active view (the one holding the keyboard focus)
 * shows the accent colours.
 */
public class CaptureArea extends JPanel {

	private final String id;
	private final String title;

	public CaptureArea(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	/** The id the shapes name their groups of this view by. */
	public String viewId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isActive() {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		return focus != null && (focus == this || SwingUtilities.isDescendingFrom(focus, this));
	}
}
