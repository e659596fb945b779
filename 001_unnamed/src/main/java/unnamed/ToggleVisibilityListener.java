/*
 * A check box handler that puts view.modePanel into the given panel when checked and takes it out
 * when unchecked. It uses the static label as the layout constraint, then relayouts and repaints
 * the panel and its parent. When unchecked, the mode panel is added back if
 * SequenceEditDialog.getStrings() returns non-null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ToggleVisibilityListener implements ActionListener {
	final SequenceEditDialog view;
	private final JPanel panel;

	ToggleVisibilityListener(SequenceEditDialog view, JPanel panel) {
		this.view = view;

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBox checkBox = ((JCheckBox) e.getSource());

		String[] strings = SequenceEditDialog.getStrings();
		if (!checkBox.isSelected()) {
			panel.remove(view.modePanel);
			if (strings != null) {
				panel.add(view.modePanel, label);
			}
		} else {
			panel.add(view.modePanel, label);
		}

		// Validation recomputes the layout after the add or remove. repaint(50) asks for a repaint
		// within 50 ms.
		panel.validate();
		panel.repaint(50);

		// The parent is validated too, so its layout takes in the panel's changed size.
		panel.getParent().validate();
		panel.getParent().repaint(50);

	}

	private static final String label;

	// Decodes the obfuscated layout constraint.
	static {
		final char[] chars = "".toCharArray();
		final int[] mask = {68, 1, 68, 89, 3, 110, 101};
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (79 ^ mask[index % 7]));
			index++;
		} while (index < chars.length);
		label = new String(chars).intern();
	}
}
