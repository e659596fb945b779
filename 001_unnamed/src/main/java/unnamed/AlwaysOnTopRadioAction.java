/*
 * Turns a radio-button action into the always-on-top setting of the DataBrowser owner's frame. The
 * selection state is first stored in the static DataBrowser.alwaysOnTop, which is shared by every
 * browser, and then applied to this owner's frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
class AlwaysOnTopRadioAction extends AbstractAction
{
	private static final long serialVersionUID = -6886011373235917976L;
	final DataBrowser owner;

	AlwaysOnTopRadioAction(final DataBrowser owner, final String string)
	{
		super(string);
		this.owner = owner;

	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		Object obj;
		// Events from any other source are ignored, so the shared flag changes only when a
		// JRadioButton fires.
		if ((obj = event.getSource()) instanceof JRadioButton)
		{
			DataBrowser.alwaysOnTop = ((JRadioButton) obj).isSelected();
			owner.frame.setAlwaysOnTop(DataBrowser.alwaysOnTop);
		}
	}
}
