package unnamed;

/**
 * Follows which of the controller's editor windows is in front: the window that gains the
 * focus receives the program's key presses (through the program's bus) until it loses it.
 */
public class WindowTracker {

	private KeyHandler focused;

	public void gainedFocus(KeyHandler window) {
		// Only one window receives key presses, so the previous one leaves the bus first.
		if (focused != null && focused != window) {
			EventBus.getInstance().unregister(focused);
		}
		focused = window;
		EventBus.getInstance().register(window);
	}

	public void lostFocus(KeyHandler window) {
		EventBus.getInstance().unregister(window);
		// A late focus loss from an older window must not clear the current one.
		if (focused == window) {
			focused = null;
		}
	}
}
