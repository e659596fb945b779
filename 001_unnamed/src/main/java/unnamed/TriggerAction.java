/*
 * Calls the owning ActionController's trigger() each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class TriggerAction extends AbstractAction
{
	final ActionController owner;

	TriggerAction(final ActionController owner, final String string)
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
