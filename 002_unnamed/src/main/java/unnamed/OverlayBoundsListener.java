package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * The settings dialog's colour panel shown or hidden: shown, it takes the scheme up (sync); hidden,
 * it remembers which scheme was chosen (default or grey) in its state and has the views drawn again.
 */
class OverlayBoundsListener extends ComponentAdapter {
	final SettingsDialog2 dialog;
	final Runnable update;
	final Runnable sync;
	final JRadioButtonMenuItem defaultButton;
	final JRadioButtonMenuItem grayButton;
	final OverlayState state;

	OverlayBoundsListener(SettingsDialog2 dialog, Runnable update, Runnable sync, JRadioButtonMenuItem defaultButton,
			JRadioButtonMenuItem grayButton, OverlayState state) {
		this.dialog = dialog;
		this.update = update;
		this.sync = sync;
		this.defaultButton = defaultButton;
		this.grayButton = grayButton;
		this.state = state;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Each time the panel is shown, the scheme is taken up again from the viewer.
		sync.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// The choice is stored only when one of the two is selected. With neither selected, the
		// remembered choice is kept, which may still be null.
		if (defaultButton.isSelected() || grayButton.isSelected()) {
			state.defaultScheme = defaultButton.isSelected();
		}
		// update runs on every hide, after the state is stored, so the views draw with the choice
		// just saved.
		update.run();
	}
}
