package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import calendar.Settings3;

/**
 * The editor window of an entry (EditorFrame) takes the program's key presses while it is in front
 * (the session's focus tracker gives them to it), as FocusRefresher does for its window.
 */
class FocusRefresher2 implements WindowFocusListener {

	final EditorFrame owner;
	private final Settings3 registry;

	FocusRefresher2(final EditorFrame owner, final Settings3 registry) {
		this.owner = owner;
		this.registry = registry;
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		// The dispatcher is fetched on each event, so every event goes to whichever dispatcher the
		// registry holds at that moment.
		registry.getFocusDispatcher().lostFocus(owner);
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		registry.getFocusDispatcher().gainedFocus(owner);
	}
}
