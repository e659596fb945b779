package entry;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import unnamed.Controller;
import unnamed.EntryFrame;

/**
 * The focus listener of an entry window (EntryFrame and the windows built on it): while the window
 * is in front it takes the key presses of its session (the controller's window tracker), as the
 * part-two twin FocusRefresher hands its window to the session's focus dispatcher. (The build's
 * unnamed.WindowFocusHandler is an editor's, which activates the editor's view.)
 */
public class WindowFocusHandler implements WindowFocusListener {

	final EntryFrame owner;

	public WindowFocusHandler(EntryFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		Controller session = owner.getModel();
		// A window with no session gets no tracking, so focus changes are ignored.
		if (session != null) {
			session.getWindowTracker().gainedFocus(owner);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		Controller session = owner.getModel();
		if (session != null) {
			// Reports the same window object as on gaining focus.
			session.getWindowTracker().lostFocus(owner);
		}
	}
}
