package unnamed;

import javax.swing.SwingUtilities;

/**
 * Timed task that puts a label back as it was before a styled message was shown on it:
 * the saved text, the normal colour and no background.
 */
class ResetTask extends java.util.TimerTask {

	private final StyledLabel label;
	private final StyledLabel owner;

	ResetTask(StyledLabel label, StyledLabel owner) {
		this.label = label;
		this.owner = owner;
	}

	@Override
	public void run() {
		// A TimerTask runs on the timer thread, so the Swing changes are passed to the event
		// thread.
		SwingUtilities.invokeLater(() -> {
			// When there is no saved text, the label is cleared.
			label.setText(owner.altText != null ? owner.altText : "");
			label.setForeground(owner.getNormalColor());
			label.setOpaque(false);
			label.repaint();
		});
	}
}
