/*
 * Passes the stored PointCloudLayer to the owner's handleThird when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class OwnerThirdAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final ItemController owner;
	private final PointCloudLayer	item;

	OwnerThirdAction(final ItemController owner, final String string, final PointCloudLayer value)
	{
		super(string);
		this.owner = owner;

		item = value;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		owner.handleThird(item);
	}
}
