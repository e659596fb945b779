package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the project name again as the user types it in the project dialog.
 */
class ProjectNameKeyListener extends KeyAdapter
{
	final ProjectDialog owner;

	ProjectNameKeyListener(ProjectDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// On release, so the field already holds the typed character.
		owner.refreshValidity();
	}
}
