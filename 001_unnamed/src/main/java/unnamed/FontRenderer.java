package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each entry of the font combo box as its preview, in the list's selection colours when
 * it is selected.
 */
class FontRenderer implements ListCellRenderer<Object> {
	final FontComboBox owner;

	FontRenderer(FontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// A preview entry is itself the cell component. Any other value is shown as its text in a
		// new label, and null is shown as an empty label.
		Component c = value instanceof FontPreview ? (FontPreview) value : new JLabel(value == null ? "" : value.toString());
		// Both colours are set on every call because the same preview component is reused and
		// would otherwise keep its last selected colours.
		c.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		c.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return c;
	}
}
