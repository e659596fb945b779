package unnamed;

import javax.swing.JPanel;

/**
 * The sequence dialog's panel of the sequence's position and camera mode, shown under its fields while the
 * dialog's check box is ticked (ToggleVisibilityListener).
 */
@SuppressWarnings("serial")
class ModePanel extends JPanel {

	/**
	 * The dialog the panel belongs to.
	 */
	final SequenceEditDialog owner;

	ModePanel(final SequenceEditDialog owner) {
		this.owner = owner;
	}
}
