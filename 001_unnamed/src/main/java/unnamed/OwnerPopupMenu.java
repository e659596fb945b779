/*
 * Popup menu that tells its owning EventDispatcher3 when it closes, by clearing the owner's
 * activePopup if it still points at this menu.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnerPopupMenu extends JPopupMenu {
	final EventDispatcher3 owner;

	OwnerPopupMenu(EventDispatcher3 owner) {
		this.owner = owner;
	}

	@Override
	public void setVisible(boolean b) {
		try {
			// A failure while showing or hiding is logged, and the owner's reference is still
			// cleared afterwards.
			super.setVisible(b);
		} catch (Exception e) {
			Log.log.error(ERROR_TEXT);
			Log.log.error(Log.stackTrace(e));
		}

		// Showing the menu, or hiding a menu that is no longer the active one, leaves the owner
		// untouched.
		if (!b && owner.activePopup == this) {
			owner.activePopup = null;
		}
	}

	private static final String ERROR_TEXT;

	// decodes the packed string with key 78
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 72;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 19;
				break;
			default:
				mask = 65;
				break;
			}
			chars[index] = (char) (chars[index] ^ (78 ^ mask));
			index++;
		} while (index < chars.length);
		ERROR_TEXT = new String(chars).intern();
	}
}
