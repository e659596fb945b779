package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The cell editor's "automatic" check box: while it is ticked the editor's hand-set rows (its main
 * panel) are off, untick it to set them by hand again.
 */
class AutoCheckListener implements ActionListener {

	private final ItemEditorPanel owner;

	AutoCheckListener(ItemEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Throws ClassCastException if the source is not a button, even while mainPanel is still
		// null.
		boolean automatic = ((AbstractButton) event.getSource()).isSelected();
		if (owner.mainPanel == null) {
			return;
		}
		// Only direct children are switched.
		for (Component component : owner.mainPanel.getComponents()) {
			component.setEnabled(!automatic);
		}
	}
}
