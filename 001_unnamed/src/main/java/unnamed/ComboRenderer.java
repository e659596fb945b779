package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an item of {@link FileFormatComboBox} by its name: an item holds the name, the name in
 * English and the code that {@link FileFormatComboBox#selectByExtension(String)} looks for.
 */
class ComboRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Each item must be a String array whose element 0 is the shown name. Another value type
		// throws a ClassCastException, and null shows blank.
		String name = value == null ? "" : ((String[]) value)[0];
		return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}
}
