/*
 * Shows each LabelItem in a JList as a new JLabel with the item's label text, ignoring index,
 * selection and focus.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer implements ListCellRenderer<LabelItem> {
	@Override
	public Component getListCellRendererComponent(final JList<? extends LabelItem> list, final LabelItem value,
			final int index, final boolean isSelected, final boolean cellHasFocus) {
		String str = value.getLabel();

		final JLabel label = new JLabel(str);

		return label;
	}
}
