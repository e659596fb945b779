package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Chooses the current language in the locale dialog each time the dialog is shown.
 */
class DialogResizeListener extends ComponentAdapter
{
	final LocaleDialog dialog;

	DialogResizeListener(LocaleDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		// Runs on every showing, not only the first, so the language choice is reset each time.
		dialog.applyDefaultLocale();
	}
}
