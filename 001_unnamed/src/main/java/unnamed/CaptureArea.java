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
		// The focus owner may be a child of the view, so a focused child also makes the view
		// active. With no focus owner in this application, no view is active.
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
			// The event's point is in its own component's pixels. Converting it makes events from
			// child components land in this view's pixels too.
			point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), this);
		} else {
			// The pointer is only read while the view is showing, since converting from the screen
			// needs the view's place on screen. Unreadable pointer info gives null.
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
	 * The colour a shape is drawn in, in the state: the selection colour of its kind
	 * (see {@link AppearanceStyles#resolveSelectionColor}) made from its own colour (null: grey) and its
	 * appearance (null: none); a little darker in a view that is not the active one.
	 */
	public static java.awt.Color colorFor(DisplayState state, String kind, java.awt.Color base,
			org.jogamp.java3d.Appearance appearance, CaptureArea view) {
		java.awt.Color color = AppearanceStyles.resolveSelectionColor(state, kind, base != null ? base : java.awt.Color.GRAY,
				appearance);
		// A null view leaves the colour as it is, and so does the active view.
		return view != null && !view.isActive() ? color.darker() : color;
	}

	/**
	 * The appearance a shape is drawn with in the state: the material of its colour
	 * ({@link #colorFor}), its lines dashed or solid, antialiased when asked; a texture named (null: none) is
	 * not taken by this form.
	 */
	public static org.jogamp.java3d.Appearance getAppearance(DisplayState state, String kind, String material,
			boolean dashed, String texture, java.awt.Color base, CaptureArea view, boolean antialias) {
		// No appearance is passed, so the colour comes from the state, the kind and the base
		// colour alone.
		java.awt.Color color = colorFor(state, kind, base, null, view);
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		appearance.setMaterial(AppearanceStyles.materialFromRgbDefault(color.getRed(), color.getGreen(), color.getBlue()));
		// Coloring attributes take 0..1 channels, so 255 becomes 1.0 and 128 about 0.5.
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
				color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(2f,
				dashed ? org.jogamp.java3d.LineAttributes.PATTERN_DASH : org.jogamp.java3d.LineAttributes.PATTERN_SOLID,
				antialias));
		return appearance;
	}

	/** How edits in the view snap: the active document's snap settings. */
	public SnapSettings snapInfo() {
		return ActiveDocument.getInstance().getSnapSettings();
	}

	/** The eye of the view's projection (the document's frame); null without a projection. */
	public geometry.Vector34 getOrigin(Document3 document) {
		return projection != null && projection.getEye() != null ? new geometry.Vector34(projection.getEye()) : null;
	}

	/**
	 * The unit direction from the eye through the pixel (y down), through the view's
	 * projection; null without a projection.
	 */
	public geometry.Vector3 pickDirection(int x, int y, Document3 document) {
		if (projection == null) {
			return null;
		}
		// Maps the pixel to -1..1 across the view, with y flipped so up is positive. For width
		// 200, x = 0, 100 and 200 give -1, 0 and 1. Math.max keeps a zero-sized view (before
		// layout) from dividing by zero.
		final org.jogamp.vecmath.Vector3d d = projection.directionAt(2.0 * x / Math.max(1, getWidth()) - 1,
				1 - 2.0 * y / Math.max(1, getHeight()));
		final geometry.Vector3 v = new geometry.Vector3(d.x, d.y, d.z);
		v.normalize();
		return v;
	}

	/** Where the world point shows in the view, in its pixels; null where it does not. */
	public geometry.Point2 project(geometry.Coordinate point) {
		// A null point gives null without asking the picker.
		final geom.Point2 p = point == null ? null
				: Picker.toScreen(new Point4(point.getX(), point.getY(), point.getZ()), this);
		return p != null ? new geometry.Point2(p.x, p.y) : null;
	}
}
