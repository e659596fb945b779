package layout;

import java.awt.KeyboardFocusManager;

import unnamed.DockLayoutApp;
import unnamed.KeyShortcutDispatcher;
import unnamed.Log;

/**
 * The keyboard of the layout application, installed once its window is built with
 * {@code new AppContext4(this)}: it hands the keys to a {@link KeyShortcutDispatcher}, as
 * {@code KeyListenerInstaller} does for the page editor. {@code unnamed.AppContext4} is the licence
 * context, another class.
 */
public class AppContext4 {

	public final DockLayoutApp app;

	public AppContext4(DockLayoutApp app) {
		this.app = app;
		try {
			// The dispatcher sees every key event of the application before the focused component
			// does.
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.addKeyEventDispatcher(new KeyShortcutDispatcher(this));
		} catch (Exception err) {
			// A failure is only logged; the application then runs without these shortcuts.
			Log.log.debug(Log.describe(err));
		}
	}
}
