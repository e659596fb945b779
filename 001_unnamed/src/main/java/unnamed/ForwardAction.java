/*
 * When fired, passes the stored Dataset's current entry to the static Data.forward.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ForwardAction extends AbstractAction
{
	final LocationProperties owner;
	private final Dataset	item;

	ForwardAction(final LocationProperties owner, final String string, final Dataset value)
	{
		super(string);
		this.owner = owner;

		item = value;
	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{

		// The entry is read when the action fires, not at construction, so later changes to the
		// dataset are included.
		Data.forward(item.getEntry());
	}
}
