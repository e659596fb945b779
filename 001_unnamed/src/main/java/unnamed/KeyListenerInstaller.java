package unnamed;

import java.awt.KeyboardFocusManager;

public class KeyListenerInstaller {

	PageEditor state = null;

	/**
	 * Registers the dispatcher at construction, so each instance adds one more global key handler.
	 */
	public KeyListenerInstaller(PageEditor state) {
		this.state = state;
		installKeyListener();
	}

	private void installKeyListener() {
		try {
			KeyboardFocusManager keyboardManager = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			keyboardManager
					.addKeyEventDispatcher(new KeyShortcutDispatcher2(this));
		} catch (Exception err) {
			// A failure is only logged, leaving the editor without its keyboard shortcut.
			Log.log.debug(Log.describe(err));
		}
	}

}
