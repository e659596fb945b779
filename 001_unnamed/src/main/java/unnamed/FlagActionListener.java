/*
 * Recursively enables or disables the window's format panel to match the advanced checkbox
 * whenever an action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagActionListener implements ActionListener {

	final MainWindow owner;

	FlagActionListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		UiHelper.setEnabledRecursive(owner.formatPanel, owner.advancedCheckBox.isSelected());
	}
}
