package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Locks the adjustable panels' value while its toggle is selected (shared by all panels).
 */
class LockAction extends AbstractAction
{
	LockAction(String name)
	{
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// One static flag for all adjustable panels, so selecting any panel's lock toggle locks
		// every panel.
		AdjustablePanel.locked = ((AbstractButton) e.getSource()).isSelected();
	}
}
