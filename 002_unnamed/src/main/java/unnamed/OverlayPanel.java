package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The settings dialog's colour panel: its rows laid along one axis ({@link BoxLayout#X_AXIS} 0,
 * {@link BoxLayout#Y_AXIS} 1); the sync task takes the viewer's scheme up when the panel is shown,
 * and closing it hides it.
 */
public class OverlayPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final SettingsDialog2 dialog;
	private final Runnable sync;

	public OverlayPanel(SettingsDialog2 dialog, int axis, Runnable sync) {
		this.dialog = dialog;
		this.sync = sync;
		setLayout(new BoxLayout(this, axis));
	}

	@Override
	public void setVisible(boolean visible) {
		// super runs first so that the panel is already visible when sync runs. sync runs on every
		// setVisible(true), even when the panel was visible before.
		super.setVisible(visible);
		if (visible) {
			sync.run();
		}
	}

	/** Hides the panel. */
	public void close() {
		// This goes through setVisible(false), so closing never runs the sync.
		setVisible(false);
	}
}
