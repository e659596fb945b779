package unnamed;

import javax.swing.JPanel;

/**
 * The camera path dialog's panel of the sequence's position and camera mode, shown under its settings while
 * the dialog's check box is ticked (CheckBoxVisibilityListener). (The twin of the sequence dialog's ModePanel.)
 */
@SuppressWarnings("serial")
class PreviewPanel extends JPanel {

	final CameraPathDialog owner;

	PreviewPanel(final CameraPathDialog owner) {
		// The panel holds no components of its own here; only the owning dialog is kept.
		this.owner = owner;
	}
}
