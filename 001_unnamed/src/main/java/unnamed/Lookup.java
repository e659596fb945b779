package unnamed;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

/**
 * The progress dialog shown while files are imported or exported: a progress bar and a message line.
 */
public class Lookup extends JDialog {

	private static final long serialVersionUID = 1L;

	private static Settings5[] settings;

	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final JLabel messageLabel;

	/**
	 * @param showBar     whether the progress bar is shown
	 * @param showMessage whether the message line is shown
	 * @param message     the first message
	 */
	public Lookup(Window owner, ModalityType modality, String title, boolean showBar, boolean showMessage, String message) {
		super(owner, title, modality);
		messageLabel = new JLabel(message);
		getContentPane().setLayout(new MigLayout("", "[300lp,grow,fill]", "[][]"));
		progressBar.setStringPainted(true);
		progressBar.setVisible(showBar);
		messageLabel.setVisible(showMessage);
		getContentPane().add(progressBar, "wrap");
		getContentPane().add(messageLabel);
		// The window's close button does nothing, so the dialog stays until code hides or disposes
		// it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public static Settings5[] getSettings() {
		return settings;
	}

	/**
	 * Returns the same array as getSettings().
	 */
	public static Settings5[] current() {
		return settings;
	}

	/** @param fraction the part done, from 0 to 1 */
	public void setProgress(float fraction) {
		// Clamped to 0..1 before scaling: 0.504 shows 50, 1.7 shows 100 and -0.2 shows 0.
		progressBar.setValue(Math.round(Math.max(0f, Math.min(1f, fraction)) * 100f));
	}

	public void setStatus(String message) {
		messageLabel.setText(message);
	}

	public JLabel getMessageLabel() {
		return messageLabel;
	}
}
