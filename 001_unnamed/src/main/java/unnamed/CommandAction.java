/*
 * Runs the Command2 given at construction each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class CommandAction extends AbstractAction
{
	final ImageCalibrationProperties owner;
	private final Command2	item;

	CommandAction(final ImageCalibrationProperties owner, final String string, final Command2 value)
	{
		super(string);
		this.owner = owner;

		item = value;
	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{

		item.execute();
	}
}
