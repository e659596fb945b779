/*
 * Invokes the stored Accessor through the Executable interface when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class InvokeAction extends AbstractAction
{
	final LocationProperties owner;
	private final Accessor		item;

	InvokeAction(final LocationProperties owner, final String string, final Accessor value)
	{
		super(string);
		this.owner = owner;

		item = value;
	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{

		((Executable) item).invoke();
	}
}
