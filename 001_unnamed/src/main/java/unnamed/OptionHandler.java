package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The help button of a dialog: shows, over the dialog, the text that says what it is for.
 */
@SuppressWarnings("serial")
class OptionHandler extends AbstractAction
{
	final MainDialog owner;

	OptionHandler(final MainDialog owner, final String string)
	{
		super(string);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		JOptionPane.showMessageDialog(owner, owner.buildTitle(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
