package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Shows the menu of an editor's entries (copy, paste...) where its component is clicked for a popup.
 */
class EditorMouseListener extends MouseAdapter {

	private final ValueEditor<?> editor;

	EditorMouseListener(ValueEditor<?> editor) {
		this.editor = editor;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Some platforms fire the popup trigger on press and others on release, so both are
		// checked.
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		List<MenuEntry> items = editor.getItems();
		// A null or empty entry list shows no menu.
		if (items != null && !items.isEmpty()) {
			new ContextRequest(ContextProvider.toArray(items), e).showMenu();
		}
	}
}
