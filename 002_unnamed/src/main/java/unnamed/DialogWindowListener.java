package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the language dialog from its title bar cancels it, as its cancel button and the
 * escape key do: with changes made, the user is asked first (and may keep the dialog open).
 */
class DialogWindowListener extends WindowAdapter
{
	final LocaleDialog owner;

	DialogWindowListener(LocaleDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Uses the dialog's own cancel so that the title bar, the cancel button and the escape key
		// behave alike.
		owner.cancel();
	}
}
