package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * A small popup window made up before it is shown: the menu entries of a context request, or a
 * message with an icon. It is built into a popup menu when shown.
 */
public class Dialog2 {
	/**
	 * Modal by default, so a built menu takes the keyboard until setModal(false) is called.
	 */
	private boolean modal = true;
	private boolean autoHide;
	private Object source;
	private final List<MenuEntry> items = new ArrayList<>();
	private JLabel content;

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/** Whether the popup closes by itself when the pointer leaves it. */
	public Dialog2 setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
		return this;
	}

	/** The object the popup was asked for (its name is the popup's name). */
	public void setSource(Object source) {
		this.source = source;
	}

	public void setItems(Collection<MenuEntry> entries) {
		// Replaces the earlier entries rather than adding to them.
		items.clear();
		items.addAll(entries);
	}

	/** Shows a message with an icon instead of (or after) the entries. */
	public void setContent(Icon icon, Messages message) {
		// A null message gives a label with empty text.
		content = new JLabel(message == null ? "" : message.toString(), icon, JLabel.LEADING);
	}

	/** The popup menu of the entries and message; a focusable (or modal) one takes the keyboard. */
	public JPopupMenu build(boolean focusable) {
		JPopupMenu menu = new JPopupMenu();
		menu.setFocusable(focusable || modal);
		if (source != null) {
			menu.setName(String.valueOf(source));
		}
		for (MenuEntry entry : items) {
			menu.add(entry.createMenu());
		}
		// The message label always comes after the entries.
		if (content != null) {
			menu.add(content);
		}
		if (autoHide) {
			menu.addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mouseExited(java.awt.event.MouseEvent e) {
					// The event point is in the menu's coordinates; the menu hides only when that
					// point lies outside its bounds.
					if (!menu.contains(e.getPoint())) {
						menu.setVisible(false);
					}
				}
			});
		}
		return menu;
	}
}
