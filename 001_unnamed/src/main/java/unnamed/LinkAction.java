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
	final Object owner;
	private final Accessor item;
	private final Action2 property;

	LinkAction(final PropertyMenu owner, final String string, final Accessor value, final Action2 property)
	{
		super(string);
		this.owner = owner;
		item = value;
		this.property = property;
	}

	/**
	 * The link row of the 002 menu: the link is the value the item's store holds
	 * for the column.
	 */
	LinkAction(final ItemGroupProvider owner, final String string, final ColumnFactory store, final Column column)
	{
		super(string);
		this.owner = owner;
		item = new Accessor()
		{
			@Override
			public String getName()
			{
				return store.title();
			}

			@Override
			public Object getValue(final Action2 key)
			{
				// Column keys are read through the store's column lookup; any other key goes
				// through its generic value.
				return key instanceof Column keyColumn ? store.read(keyColumn) : store.value(key);
			}
		};
		property = column;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		Object link = item.getValue(property);
		// A missing or blank link does nothing.
		if (link == null || String.valueOf(link).isBlank())
		{
			return;
		}
		// Trimmed before the scheme test, so leading spaces don't send a web address to be opened
		// as a file.
		String target = String.valueOf(link).trim();
		try
		{
			// Only http and https go to the browser. Anything else, including other schemes, is
			// opened as a path.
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
			// Failures are only logged; the user sees no message.
			Log.log.error(Log.stackTrace(e));
		}
	}
}
