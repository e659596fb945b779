package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Opens a file chooser in the program's default folder each time it is shown.
 */
class DirectoryListener extends ComponentAdapter
{
	final ExtendedFileChooser owner;

	DirectoryListener(ExtendedFileChooser owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		// Runs each time the chooser is shown, so it opens at the default folder again rather than
		// where it was left.
		owner.restoreDirectory();
	}
}
