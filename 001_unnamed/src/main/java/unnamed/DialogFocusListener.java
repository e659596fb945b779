/*
 * Forwards the dialog's focus gains and losses to the controller's window tracker, passing the
 * dialog so the tracker knows which window changed.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusListener implements WindowFocusListener {
	private final Controller provider;

	final Flags2 dialog;

	DialogFocusListener(Flags2 dialog, Controller provider) {
		this.dialog = dialog;
		this.provider = provider;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		provider.getWindowTracker().lostFocus(dialog);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		provider.getWindowTracker().gainedFocus(dialog);
	}

}
