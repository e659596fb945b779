package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;

import geometry.Point3;

/**
 * An image panel with a title that also draws the markers pinned on its image. Bound to a page
 * document or editor, or with a refresh callback (a page aligned by hand), a click moves the first
 * marker to the clicked pixel of the image.
 */
public class Canvas extends ImagePanel {

	private static final long serialVersionUID = 1L;
	private BufferedImage shown;
	private PageDocument document;
	private PageEditor editor;

	public Canvas(Component owner, String title, String toolTip) {
		this(owner, title, toolTip, null);
	}

	public Canvas(Component owner, String title, String toolTip, Color background) {
		if (title != null && !title.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(title));
		}
		if (toolTip != null && !toolTip.isEmpty()) {
			setToolTipText(toolTip);
		}
		if (background != null) {
			setBackground(background);
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks act only when something takes the move (document, editor or callback), an
				// image is shown and marker 0 exists; other clicks are ignored.
				if ((document != null || editor != null || !refreshCallbacks.isEmpty()) && shown != null && markers.containsKey(0)) {
					markers.get(0).setPosition(toImage(e.getX(), e.getY()));
					repaint();
					// Callbacks run after the marker has moved; the copy-on-write list lets a
					// callback remove itself while being told.
					for (RefreshCallback callback : refreshCallbacks)
						callback.refresh(markers.get(0));
				}
			}
		});
	}

	/** The markers of the document's pages are moved by clicks on this canvas. */
	public void bind(PageDocument document) {
		this.document = document;
	}

	/** The markers of the editor's pages are moved by clicks on this canvas. */
	public void setEditor(PageEditor editor) {
		this.editor = editor;
	}

	@Override
	public void setImage(BufferedImage image) {
		super.setImage(image);
		shown = image;
		repaint();
	}

	public void setImage(Image image) {
		// A null image goes through the BufferedImage setter, clearing the shown image too.
		if (image == null || image instanceof BufferedImage) {
			setImage((BufferedImage) image);
			return;
		}
		// An image whose size is still unknown reports -1, which the BufferedImage constructor
		// rejects with an IllegalArgumentException.
		BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		setImage(copy);
	}

	public void addMarker(PointMarker marker, boolean force) {
		// The next index is the current count: 0, then 1, 2 … while markers are added in order.
		setMarker(markers.size(), marker, force);
	}

	public void addOverlay(int index, PointMarker marker, boolean force) {
		setMarker(index, marker, force);
	}

	public void clearMarkers() {
		markers.clear();
		repaint();
	}

	public void clearOverlays() {
		clearMarkers();
	}

	/** The pixel of the shown image under a point of the panel (the image fills the panel). */
	Point3 toImage(int x, int y) {
		// Panel to image pixels: panel 200 wide, image 800 wide, click at x = 50 gives 200.
		// Math.max keeps a zero-size panel from dividing by zero.
		return new Point3(x * (double) shown.getWidth() / Math.max(1, getWidth()),
				y * (double) shown.getHeight() / Math.max(1, getHeight()));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (shown == null) {
			return;
		}
		g.setColor(Color.RED);
		for (PointMarker marker : markers.values()) {
			if (marker == null || marker.getPosition() == null) {
				continue;
			}
			// The inverse of toImage, truncated to whole panel pixels; each marker is drawn as an
			// 11-pixel cross.
			int px = (int) (marker.getPosition().x * getWidth() / shown.getWidth());
			int py = (int) (marker.getPosition().y * getHeight() / shown.getHeight());
			g.drawLine(px - 5, py, px + 5, py);
			g.drawLine(px, py - 5, px, py + 5);
		}
	}

	private final List<RefreshCallback> refreshCallbacks = new CopyOnWriteArrayList<>();

	/** The callback is told of the marker each time a click moves it. */
	public void addRefreshCallback(RefreshCallback callback) {
		refreshCallbacks.add(callback);
	}

	public void removeRefreshCallback(RefreshCallback callback) {
		refreshCallbacks.remove(callback);
	}
}
