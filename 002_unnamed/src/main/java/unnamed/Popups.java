package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Shows the small popups a view opens at the pointer (a tooltip of what is under it), one at a time:
 * the one shown last replaces the one before (see {@link TooltipPointer}, which closes it when the
 * pointer leaves it).
 */
public class Popups {

	/** The popup shown last, while it is open. */
	static JPopupMenu shown;

	private Popups() {
	}

	/** Builds the popup and shows it at (x, y) in the component's coordinates, closing the one shown before. */
	public static void show(Dialog2 popup, Component component, int x, int y) {
		// Closing first keeps a single popup open; the earlier one is hidden before the new one
		// shows.
		close();
		JPopupMenu menu = popup.build(false);
		PopupMenus.show(menu, component, x, y);
		// The menu is remembered only once it shows, so the next show or close finds it.
		shown = menu;
	}

	/** Closes the popup shown last, if it is still open. */
	static void close() {
		if (shown != null) {
			shown.setVisible(false);
			shown = null;
		}
	}
}
