/*
 * A popup menu tied to a Messages2 owner. It logs any exception thrown while showing or hiding it,
 * and on hiding it clears the owner's activePopup if that field still points at this menu.
 */
package unnamed;

import javax.swing.JPopupMenu;

/**
* Popup menu owned by a {@link Messages2}
*/
class ContextMenu extends JPopupMenu {
final Messages2 owner;

ContextMenu(Messages2 owner) {
	this.owner = owner;
}

@Override
public void setVisible(boolean visible) {
	try {
		super.setVisible(visible);
	} catch (Exception e) {
		Log2.logger.error(errorTag);
		Log2.logger.error(Log2.stackTrace(e));
	}
	// The identity check means that hiding an older menu never clears a newer one the owner now
	// holds.
	if (!visible && (owner.activePopup == this)) {
		owner.activePopup = null;
	}
}

// Strings

private static final String errorTag;
static {
	char[] chars = "".toCharArray();
	int key = 67;
	int i = 0;
	do {
		int mask;
		switch (i % 7) {
			case 0 :
				mask = 96;
				break;
			case 1 :
				mask = 60;
				break;
			case 2 :
				mask = 26;
				break;
			case 3 :
				mask = 14;
				break;
			case 4 :
				mask = 25;
				break;
			case 5 :
				mask = 107;
				break;
			default :
				mask = 55;
				break;
		}
		chars[i] = (char) (chars[i] ^ (key ^ mask));
		i++;
	} while (i < chars.length);

	String[] decoded = { new String(chars).intern() };

	errorTag = decoded[0];
}

}
