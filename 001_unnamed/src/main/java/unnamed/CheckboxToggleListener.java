/*
 * Keeps the advanced and convert checkboxes in step with the subfolders checkbox, then asks
 * MainWindow to recompute its size estimate.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxToggleListener implements ActionListener {

	final MainWindow owner;

	CheckboxToggleListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int[] flags = Flags5.getFlags();
		if (!owner.subfoldersCheckBox.isSelected()) {
			owner.advancedCheckBox.setSelected(true);
			owner.convertCheckBox.setSelected(true);
			owner.convertCheckBox.setEnabled(false);
			// Convert stays disabled only while getFlags returns a non-null array.
			if (flags == null) {
				owner.convertCheckBox.setEnabled(true);
			}
		} else {
			owner.convertCheckBox.setEnabled(true);
		}
		owner.updateSizeEstimate();
	}
}
