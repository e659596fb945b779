package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Closing the search dialog from its title bar ends its option pane with no choice.
 */
class SearchDialogWindowListener extends WindowAdapter {
	final SearchDialog dialog;

	SearchDialogWindowListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.getOptionPane().setValue(JOptionPane.CLOSED_OPTION);
	}
}
