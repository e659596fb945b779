package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the edit dialog from its title bar closes it as its escape key does: it asks first when it
 * holds unsaved changes. (The 002 twin of the item editor's {@code WindowCloseHandler}.)
 */
class EditDialogWindowListener extends WindowAdapter {

	final EditDialog owner;

	EditDialogWindowListener(EditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Takes the same closeDialog path as the escape key, so the unsaved-changes question is
		// asked here too.
		owner.closeDialog();
	}
}
