package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.AbstractAction;

/**
 * Follows the link an object's property holds: opens a web address in the browser, a file or
 * folder with the program the system gives it.
 */
@SuppressWarnings("serial")
class LinkAction extends AbstractAction
{
	final PropertyMenu owner;
	private final Accessor item;
	private final Action2 property;

	LinkAction(final PropertyMenu owner, final String string, final Accessor value, final Action2 property)
	{
		super(string);
		this.owner = owner;
		item = value;
		this.property = property;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		Object link = item.getValue(property);
		if (link == null || String.valueOf(link).isBlank())
		{
			return;
		}
		String target = String.valueOf(link).trim();
		try
		{
			if (target.startsWith("http://") || target.startsWith("https://"))
			{
				Desktop.getDesktop().browse(URI.create(target));
			}
			else
			{
				Desktop.getDesktop().open(new File(target));
			}
		}
		catch (IOException | IllegalArgumentException | UnsupportedOperationException e)
		{
			Log.log.error(Log.stackTrace(e));
		}
	}
}
