/*
 * Reports each focus gain and loss of the scene object editor window to the controller's window
 * tracker, naming that window as the one affected.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DocumentFocusListener implements WindowFocusListener {
	final SceneObjectEditor window;
	private final Controller provider;

	DocumentFocusListener(SceneObjectEditor window, Controller provider) {
		this.window = window;
		this.provider = provider;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		provider.getWindowTracker().lostFocus(window);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		provider.getWindowTracker().gainedFocus(window);
	}

}
