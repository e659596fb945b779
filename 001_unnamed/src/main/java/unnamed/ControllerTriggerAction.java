/*
 * Calls the owning Job's trigger() each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Activates an Action from another class. */
@SuppressWarnings("serial")
class ControllerTriggerAction extends AbstractAction
{
	final Job owner;

	ControllerTriggerAction(final Job owner, final String string)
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
