package unnamed;

import geom.Point4;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

/**
 * The navigation view: a view panel that shows a page (another view) and the node (a scan) picked on it,
 * with a title and subtitle line, at a scale (the 001 twin is ProjectCapture). It is registered with the
 * bus as a view of the window in front; it takes no keys itself.
 */
public class ExtendedCaptureSource extends AudioDevice implements BusListener {

	private static final long serialVersionUID = 1L;

	private ViewMode mode = ViewMode.AUTOMATIC;
	private final JLabel labels = new JLabel();
	private String title = "";
	private String subtitle = "";
	private AudioDevice page;
	private Point4 point;
	private CameraSolver solver;
	private float width;
	private float height;
	private double scale = 1.0;
	private boolean fitWidth;
	private boolean fitHeight;
	private Controller display;

	public ExtendedCaptureSource() {
		setLayout(new BorderLayout());
		// Hidden until setLabelsVisible(true); the text is still kept up to date in the meantime.
		labels.setVisible(false);
		add(labels, BorderLayout.NORTH);
	}

	/** A view of the bus's windows, in the mode, under the title. */
	public ExtendedCaptureSource(EventBus bus, ViewMode mode, String title) {
		this();
		this.mode = mode;
		this.title = title;
		updateLabels();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Returning false leaves every key to the other handlers.
		return false;
	}

	// The page shown and whether the view is in sight.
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
		// Only becoming active redraws; going inactive leaves the view as it is.
		if (active) {
			refresh();
		}
	}

	/** Lays the view out and draws it again. */
	public void refresh() {
		revalidate();
		repaint();
	}

	// What the navigation panel shows and how.

	/** The display of the view: its controller, made on first use. */
	public synchronized Controller getDisplay() {
		// Synchronized so that callers asking at the same time share one controller.
		if (display == null) {
			display = new Controller(AppContext2.getInstance());
		}
		return display;
	}

	public Zoom getZoom() {
		// A new Zoom on each call, bound to this view.
		return new Zoom(this);
	}

	/** Whether the page is fitted to the width of the view. */
	public void setFitWidth(boolean fit) {
		this.fitWidth = fit;
		refresh();
	}

	/** Whether the page is fitted to the height of the view. */
	public void setFitHeight(boolean fit) {
		this.fitHeight = fit;
		refresh();
	}

	/** Draws the page at the point as the solver sees it, over the given size. */
	public void draw(Point4 point, CameraSolver solver, float width, float height) {
		this.point = point;
		this.solver = solver;
		this.width = width;
		this.height = height;
		refresh();
	}

	public AudioDevice getPage() {
		return page;
	}

	public void setPage(AudioDevice page) {
		this.page = page;
		refresh();
	}

	/** Shows the node at the point as the solver sees it (null: none). */
	public void showNode(PageItem2 node, Point4 point, CameraSolver solver) {
		// Sets the page as select does, and also the point and solver; draw sets those without the
		// page.
		this.pageItem = node;
		this.point = point;
		this.solver = solver;
		refresh();
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Centres the view on the point at the scale.
	 *
	 * @return false where there is no scale to show it at
	 */
	public boolean centerOn(double x, double y, double scale) {
		// Written as !(scale > 0) so that NaN is refused as well as zero and negatives.
		if (!(scale > 0)) {
			return false;
		}
		// A centred point always has z = 0.
		this.point = new Point4(x, y, 0);
		this.scale = scale;
		return true;
	}

	/** Drops the node shown and the scale. */
	public void resetView() {
		// The page, title, solver and fit flags are kept.
		pageItem = null;
		point = null;
		scale = 1.0;
		refresh();
	}

	public void refreshView() {
		refresh();
	}

	public void setTitle(String title) {
		this.title = title;
		updateLabels();
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		updateLabels();
	}

	public void setLabelsVisible(boolean visible) {
		labels.setVisible(visible);
	}

	private void updateLabels() {
		// A null or empty subtitle shows the title alone; for example, "Scan" and "left" give
		// "Scan - left".
		labels.setText(subtitle == null || subtitle.isEmpty() ? title : title + " - " + subtitle);
	}
}
