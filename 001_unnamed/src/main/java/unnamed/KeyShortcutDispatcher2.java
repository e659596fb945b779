/*
 * Global key handler for the editor. On every space-bar press while a current page exists, it
 * prints that page's name, marks the page as modified and passes a selection of the page's dock
 * item to each handler on the panel. It returns false, so focus components still receive every
 * key.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class KeyShortcutDispatcher2 implements KeyEventDispatcher {

	final KeyListenerInstaller installer;

	private static final String logPrefix;

	static {
		char[] chars = "".toCharArray();
		int[] mask = { 96, 93, 98, 60, 35, 82, 26 };
		// Decodes the obfuscated prefix string
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (111 ^ mask[i % 7]));
		}
		logPrefix = new String(chars).intern();
	}

	KeyShortcutDispatcher2(final KeyListenerInstaller installer) {
		this.installer = installer;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent evt) {
		boolean consumeEvent = false;
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			int keyCode = evt.getKeyCode();
			switch (keyCode) {
			case java.awt.event.KeyEvent.VK_SPACE: {
				final ImageEntry entry = installer.state.currentPage;
				if (entry != null) {
					System.out.println(logPrefix + entry.name);
					entry.modified = true;
					DockItem node = installer.state.panel
							.findItem(entry.key);
					DockSelection selection = null;
					// One selection is created lazily and shared by all handlers; with no
					// handlers, none is created.
					for (DockHandler handler : installer.state.panel
							.getHandlers()) {
						if (selection == null)
							selection = new DockSelection(node, null);
						handler.apply(selection);
					}

				}
				break;
			}

			}
		}

		// The event is never consumed, so normal dispatch continues.
		return consumeEvent;
	}

}
