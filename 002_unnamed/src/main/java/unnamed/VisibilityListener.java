package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Opens a {@link PathFileChooser} in the program's default folder each time it is shown.
 */
class VisibilityListener extends ComponentAdapter {

	final PathFileChooser owner;

	VisibilityListener(PathFileChooser owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs on every showing, not only the first, so each opening starts at the default folder.
		owner.restoreDefaultDirectory();
	}
}
