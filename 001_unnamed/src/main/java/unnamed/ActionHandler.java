package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The help button of an editor window (EntryFrame, TimeEditFrame, EditorFrame): shows, over the
 * window, the text that says what it is for. The window hands that text (its describe()) to the
 * button as the button's description, so the text shown is the one of the button pressed.
 */
@SuppressWarnings("serial")
class ActionHandler extends AbstractAction
{
	final Component owner;

	ActionHandler(final Component owner, final String string)
	{
		super(string);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		// The text is the pressed button's tooltip, so the message follows the button; null when
		// the source is no JComponent.
		String text = event.getSource() instanceof JComponent button ? button.getToolTipText() : null;
		// A title only when the owner is a Frame.
		String title = owner instanceof Frame frame ? frame.getTitle() : null;
		JOptionPane.showMessageDialog(owner, text, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
