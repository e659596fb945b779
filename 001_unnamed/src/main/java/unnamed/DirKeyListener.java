package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the settings changed as the user types in one of the settings dialog's path and text
 * fields, and checks the fields again.
 */
class DirKeyListener extends KeyAdapter
{
	final SettingsDialog owner;

	DirKeyListener(SettingsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Any key release counts as a change, even one that leaves the text as it was.
		owner.markChanged();
		owner.refreshState();
	}
}
