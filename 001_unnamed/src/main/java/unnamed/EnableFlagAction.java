/*
 * Sets the owning ProgressPanel's finished field to true. Nothing here sets it back, so firing
 * again changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableFlagAction extends AbstractAction
{
	final ProgressPanel owner;

	EnableFlagAction(final ProgressPanel owner, final String string)
	{
		super(string);
		this.owner = owner;

	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		owner.finished = true;
	}
}
