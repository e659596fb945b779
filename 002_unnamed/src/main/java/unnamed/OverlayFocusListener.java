package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The settings dialog's colour panel gaining the focus takes the scheme of the viewer up again
 * (sync); losing it has the views drawn again with what was set (update).
 */
class OverlayFocusListener implements FocusListener {
	final SettingsDialog2 dialog;
	final Runnable update;
	final Runnable sync;

	OverlayFocusListener(SettingsDialog2 dialog, Runnable update, Runnable sync) {
		this.dialog = dialog;
		this.update = update;
		this.sync = sync;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus may come and go many times while the panel is shown, and each gain reads the
		// viewer's scheme again.
		sync.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Each loss only redraws the views. Unlike hiding the panel, it stores no choice in the
		// state.
		update.run();
	}
}
