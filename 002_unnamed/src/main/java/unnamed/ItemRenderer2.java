package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an item of the item list by its title; the item the session has selected is shown in bold.
 */
public class ItemRenderer2 extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// DefaultListCellRenderer answers this same label with the colours and focus already set,
		// so the changes below apply to c.
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ListItem item) {
			setText(item.getTitle());
			// Bold marks the session's selection, which is matched by equals, not the list's own
			// selection.
			boolean current = item.equals(ActiveSession.getInstance().getSelection());
			// deriveFont with a style keeps the font's size.
			setFont(getFont().deriveFont(current ? Font.BOLD : Font.PLAIN));
		}
		return c;
	}
}
