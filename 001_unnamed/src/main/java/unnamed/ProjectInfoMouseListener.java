package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the user pick a project to open by clicking the open sign of the project dialog.
 */
class ProjectInfoMouseListener extends MouseAdapter
{
	final ProjectDialog owner;

	ProjectInfoMouseListener(ProjectDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Any click, of any button or count, opens the picker.
		owner.pickAndOpenProject();
	}
}
