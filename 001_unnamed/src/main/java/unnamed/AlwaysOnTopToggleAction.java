/*
 * Reads the owner's alwaysOnTopCheckBox when the action fires and passes its selection state to
 * the owner's setAlwaysOnTop.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopToggleAction extends AbstractAction
{
	final FocusHolder owner;

	@SuppressWarnings("hiding")
	AlwaysOnTopToggleAction(final FocusHolder owner, final String s)
	{
		super(s);
		
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		owner.setAlwaysOnTop(this.owner.alwaysOnTopCheckBox.isSelected());
	}
}
