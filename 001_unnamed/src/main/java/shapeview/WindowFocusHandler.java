package shapeview;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import unnamed.MainFrame6;

/**
 * The focus listener of the shape window (MainFrame6): the window takes the navigation keys only while it
 * is in front, as the detail window's FocusTracker3 does for MainFrame2. (The build's
 * {@code unnamed.WindowFocusHandler} is an editor's, which activates the editor's view.)
 */
public class WindowFocusHandler implements WindowFocusListener {

	final MainFrame6 owner;

	public WindowFocusHandler(MainFrame6 owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		// Set on every gain and cleared on every loss, so the window never keeps the navigation
		// keys once another window is in front.
		owner.navigationKeysConsumed = true;
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		owner.navigationKeysConsumed = false;
	}
}
