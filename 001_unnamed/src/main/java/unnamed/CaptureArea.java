package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import geom.Point4;

/**
 * A view of the scene on screen that shapes are drawn in and picked from: the component
 * whose screen area a capture takes, named by its id (the shapes key their labels and
 * groups by it) and shown under its title. The active view (the one holding the keyboard focus)
 * shows the accent colours.
 */
public class CaptureArea extends JPanel {

	private final String id;
	private final String title;
	private Projection projection;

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

	/** The projection the view shows the scene through. */
	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	/**
	 * The cursor in the view's pixels (z = 0): where the event happened, or with no event where
	 * the pointer is now ({@code null} when the pointer can't be read).
	 */
	public Point4 cursorPoint(MouseEvent event) {
		Point point;
		if (event != null) {
			point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), this);
		} else {
			PointerInfo pointer = isShowing() ? MouseInfo.getPointerInfo() : null;
			if (pointer == null) {
				return null;
			}
			point = pointer.getLocation();
			SwingUtilities.convertPointFromScreen(point, this);
		}
		return new Point4(point.x, point.y, 0.0);
	}

	/**
	 * (Part 09, the shapes) The colour a shape of the kind is drawn in, in the given state: its own colour
	 * (null: grey) as it is, the highlight colour when selected, the accent colour for a selected vertex,
	 * brighter under the pointer; in a view that is not the active one a little darker.
	 */
	public static java.awt.Color colorFor(DisplayState state, String kind, int layer, java.awt.Color base,
			CaptureArea view) {
		java.awt.Color color = base != null ? base : java.awt.Color.GRAY;
		switch (state) {
			case SELECTED:
				color = Settings2.highlightColor;
				break;
			case SELECTED_VERTEX:
				color = java.awt.Color.ORANGE;
				break;
			case HOVERED:
				color = color.brighter();
				break;
			default:
				break;
		}
		return view != null && !view.isActive() ? color.darker() : color;
	}
}
