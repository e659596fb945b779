package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Closing the choice dialog from its title bar ends its option pane with no choice.
 */
class WindowCloseHandler2 extends WindowAdapter {
	final RadioChoiceDialog dialog;

	WindowCloseHandler2(RadioChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.getOptionPane().setValue(JOptionPane.CLOSED_OPTION);
	}
}
