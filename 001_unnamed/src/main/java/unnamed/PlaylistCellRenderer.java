/*
 * Lets Swing's default list renderer draw every cell, first swapping a playlist entry for its text
 * so the list never shows the entry's object form.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a playlist entry in the list by its text.
 */
class PlaylistCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Any other value, null included, goes on unchanged.
		Object shown = value instanceof PlaylistItem ? ((PlaylistItem) value).getText() : value;
		// The default renderer still applies the selection and focus colours.
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
