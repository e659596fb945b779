/*
 * Calls the owning BatchRunTask's trigger() each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ManagerTriggerAction extends AbstractAction
{
	final BatchRunTask owner;

	ManagerTriggerAction(final BatchRunTask owner, final String string)
	{
		super(string);
		this.owner = owner;

	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		owner.trigger();
	}
}
