/*
 * Keeps the owner dialog's sourceField in the string form of its parsed Path. Each document change
 * reparses the text and, when the forms differ, queues a PathTextUpdater to write the text back
 * later.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldListener implements DocumentListener {
	final ScanImportDialog owner;

	PathFieldListener(final ScanImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		updateFromText();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		updateFromText();
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		updateFromText();
	}

	public void updateFromText() {
		final Path validPath = Paths.get(this.owner.sourceField.getText());
		// a separator just typed at the end stays, for the next name to follow it
		if((!validPath.toString().equals(this.owner.sourceField.getText()))
				&& !(validPath + File.separator).equals(this.owner.sourceField.getText())) {
			// Swing forbids changing a document from inside its own listener, so the rewrite is
			// deferred. When it runs, it fires this listener again, and by then the text matches.
			SwingUtilities.invokeLater(new PathTextUpdater(this, validPath));
		}
	}

	static ScanImportDialog getOwner(final PathFieldListener listener) {
		return listener.owner;
	}
}
