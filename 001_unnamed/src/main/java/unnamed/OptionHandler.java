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
	final java.awt.Component owner;
	private final java.util.function.Supplier<String> text;
	private final java.util.function.Supplier<String> title;

	OptionHandler(final MainDialog owner, final String string)
	{
		super(string);
		this.owner = owner;
		// These are read when the button is pressed, so the dialog's current text and title are
		// shown, not the ones at construction.
		this.text = owner::buildTitle;
		this.title = owner::getTitle;
	}

	/** The option dialog's button (the part-two twin of the main dialog's). */
	OptionHandler(final OptionDialog owner, final String string)
	{
		super(string);
		this.owner = owner;
		this.text = owner::buildTitle;
		this.title = owner::getTitle;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		// The message is modal and placed over the owning dialog.
		JOptionPane.showMessageDialog(owner, text.get(), title.get(), JOptionPane.INFORMATION_MESSAGE);
	}
}
