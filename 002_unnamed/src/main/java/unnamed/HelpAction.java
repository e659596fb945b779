package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The help button of a tool panel or window: shows, over its owner, what the owner is for
 * (a panel's description, a window's title).
 */
@SuppressWarnings("serial")
class HelpAction extends AbstractAction
{
	final Component owner;
	private final Supplier<String> text;

	HelpAction(final MainWindow5 owner, final String string)
	{
		super(string);
		this.owner = owner;
		// A method reference, so the title is read when help is shown, not when the action is
		// built.
		this.text = owner::getTitle;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		JOptionPane.showMessageDialog(owner, text.get(), Messages.get("Help"), JOptionPane.INFORMATION_MESSAGE);
	}

	/** The help button of the main panel: shows what the panel is for. */
	HelpAction(final MainPanel2 owner, final String string)
	{
		super(string);
		this.owner = owner;
		// The description is likewise read on each click, so later changes to it are shown.
		this.text = owner::getDescription;
	}
}
