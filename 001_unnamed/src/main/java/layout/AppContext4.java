package layout;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import unnamed.DockHandler;
import unnamed.DockItem;
import unnamed.DockSelection;
import unnamed.DockLayoutApp;
import unnamed.ImageEntry;
import unnamed.Log;
import unnamed.PageDocument;

/**
 * The keyboard of the layout application, installed once its window is built: the space key marks
 * the session's current entry as changed and hands its item, selected, to the session's handlers
 * (as {@code KeyListenerInstaller} does for the page editor).
 */
public class AppContext4 implements KeyEventDispatcher {

	private final DockLayoutApp app;

	public AppContext4(DockLayoutApp app) {
		this.app = app;
		try {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		} catch (Exception err) {
			Log.log.debug(Log.describe(err));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent evt) {
		if (evt.getID() != KeyEvent.KEY_PRESSED || evt.getKeyCode() != KeyEvent.VK_SPACE)
			return false;
		PageDocument session = app.session;
		ImageEntry entry = session == null ? null : session.currentEntry;
		if (entry != null) {
			Log.log.info(entry.name);
			entry.modified = true;
			DockItem node = session.controller.findItem(entry.key);
			DockSelection selection = null;
			for (DockHandler handler : session.controller.getHandlers()) {
				if (selection == null)
					selection = new DockSelection(node, null);
				handler.apply(selection);
			}
		}
		return false;
	}
}
