package unnamed;

/** The navigation view: a view panel that shows a page and the node picked on it. */
public class ExtendedCaptureSource extends AudioDevice {

	private static final long serialVersionUID = 1L;

	// (Part 11, 002 SettingsDialog2, DockablePanel) The page shown and whether the view is in sight.
	private PageItem2 pageItem;
	private boolean active;

	/** The page (scan) shown; null while none. */
	public PageItem2 getPageItem() {
		return pageItem;
	}

	/** Shows the page. */
	public void select(PageItem2 item) {
		this.pageItem = item;
		refresh();
	}

	/** The line settings of the page shown; null while none is shown. */
	public lines.FpsLimiter getDisplaySettings() {
		return pageItem != null ? pageItem.getFpsLimiter() : null;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			refresh();
		}
	}

	/** Lays the view out and draws it again. */
	public void refresh() {
		revalidate();
		repaint();
	}
}
