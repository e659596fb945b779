package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Closing an option-pane dialog (its content pane is the option pane) from its title bar ends
 * the option pane with no choice.
 */
class WindowCloseHandler2 extends WindowAdapter {
	final JDialog dialog;

	WindowCloseHandler2(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The content pane must be a JOptionPane, or the cast throws ClassCastException.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		((JOptionPane) dialog.getContentPane()).setValue(JOptionPane.CLOSED_OPTION);
	}
}
