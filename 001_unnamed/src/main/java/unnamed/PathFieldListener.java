package unnamed;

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
		if((!validPath.toString().equals(this.owner.sourceField.getText()))) {
			SwingUtilities.invokeLater(new PathTextUpdater(this, validPath));
		}
	}

	static ScanImportDialog getOwner(final PathFieldListener listener) {
		return listener.owner;
	}
}
