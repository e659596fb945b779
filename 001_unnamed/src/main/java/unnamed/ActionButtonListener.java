package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The help button of a BaseFrame: shows, over the frame, the text that says what it is for.
 */
@SuppressWarnings("serial")
class ActionButtonListener extends AbstractAction
{
	final BaseFrame owner;

	ActionButtonListener(final BaseFrame owner, final String string)
	{
		super(string);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		// Text and title both come from the frame, so each frame shows its own help, centred over
		// it.
		JOptionPane.showMessageDialog(owner, owner.buildDescription(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
