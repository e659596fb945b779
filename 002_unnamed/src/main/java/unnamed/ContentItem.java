package unnamed;

import java.awt.Graphics2D;
import java.util.Calendar;
import java.util.List;

import geom.Canvas;

/**
 * An item of the planning content (a task bar, a stay): its label, the layers (places) it is
 * on, when it arrives and departs, and whether it takes part in a trip.
 */
public interface ContentItem {

	String getLabel();

	/**
	 * The elements are untyped, and what a layer object is depends on the implementer.
	 */
	List<?> getLayers();

	void setActive(boolean active);

	/**
	 * Calendar is mutable, so a change to a returned value may reach the item unless the
	 * implementer copies it.
	 */
	Calendar getArrival();

	Calendar getDeparture();

	/** The view of this item for an export; with processCallbacks it is closed to further changes. */
	PageView build(boolean processCallbacks);

	/**
	 * Draws the item's part of a trip (from start to end) into the canvas for the calendar
	 * shown from current; true when something was drawn.
	 */
	boolean draw(boolean skipHidden, Canvas canvas, Graphics2D graphics, Trip trip, RenderState state,
			Calendar current, GridConfig gridConfig, int index, Calendar start, Calendar end);
}
