/*
 * Resets the shared AppContext3 instance when fired. The LocationProperties owner is not used.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ResetAction2 extends AbstractAction
{
	final LocationProperties owner;

	ResetAction2(final LocationProperties owner, final String string)
	{
		super(string);
		this.owner = owner;

	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{
		AppContext3.getInstance().reset();
	}
}
