/*
 * Popup menu for a DropDownButton that hides itself on any key event, or on a mouse click outside
 * both the popup and the button. It acts as an AWTEventListener, so it sees only the events it is
 * registered for.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class DismissablePopupMenu extends JPopupMenu implements AWTEventListener {
	private static final long serialVersionUID = 1L;

	private final DropDownButton owner;
	final Owner2 host;

	public DismissablePopupMenu(Owner2 host, DropDownButton owner) {
		this.host = host;
		this.owner = owner;
	}

	/**
	 * Left empty so changes in menu selection never hide the popup; closing is left to
	 * eventDispatched.
	 */
	@Override
	public void menuSelectionChanged(boolean isIncluded) {

	}

	@Override
	public void eventDispatched(AWTEvent event) {
		String[] flags = FlowGuard.state();
		if (event instanceof KeyEvent && isShowing()) {
			setVisible(false);
			if (flags != null) {
				return;
			}
		}
		if (event.getID() == MouseEvent.MOUSE_CLICKED && isShowing()) {
			Point p = ((MouseEvent) event).getLocationOnScreen();
			Rectangle dropDownRec = getBounds();
			// Bounds are moved to screen coordinates so they can be compared with the click's
			// screen point.
			dropDownRec.setLocation(getLocationOnScreen());
			if (owner.isShowing()) {
				Rectangle buttonRect = owner.getBounds();
				buttonRect.setLocation(owner.getLocationOnScreen());

				if (dropDownRec.contains(p) || buttonRect.contains(p)) {
					return;
				}
				setVisible(false);
				if (flags != null) {
					return;
				}
			}

			if (!dropDownRec.contains(p)) {
				setVisible(false);
			}
		}
	}
}
