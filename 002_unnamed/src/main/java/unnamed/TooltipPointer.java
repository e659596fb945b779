package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Follows the pointer for the tooltip a view shows through {@link Popups}: the tooltip stays while the
 * pointer is on it and closes when the pointer moves elsewhere (a view sends a point off every
 * screen, such as ({@code Float.MAX_VALUE}, {@code Float.MIN_VALUE}), to close it).
 */
public class TooltipPointer {

	private TooltipPointer() {
	}

	/** The pointer moved to (x, y) on the screen. */
	public static void moveTo(float x, float y) {
		if (Popups.shown == null) {
			return;
		}
		// getLocationOnScreen needs the popup to be showing. A hidden popup skips the hit test and
		// is closed.
		if (Popups.shown.isShowing()) {
			Point origin = Popups.shown.getLocationOnScreen();
			Rectangle area = new Rectangle(origin, Popups.shown.getSize());
			// A point such as (Float.MAX_VALUE, Float.MIN_VALUE) lies outside any screen area, so
			// the popup closes.
			if (area.contains(x, y)) {
				return;
			}
		}
		Popups.close();
	}
}
