package unnamed;

import javax.swing.JPanel;

/**
 * A view of the scene on screen that shapes are drawn in and picked from: the component
 * whose screen area a capture takes, named by its id (the shapes key their labels and
 * groups by it) and shown under its title. Only the active view shows the accent colours.
 */
public class CaptureArea extends JPanel {

	private final String id;
	private final String title;
	private boolean active;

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
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
