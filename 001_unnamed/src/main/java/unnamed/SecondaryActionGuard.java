/*
 * A dock button guard for ContentDockable whose model name matches a string table entry. Pressing
 * it sets the document's current entry to the guard's fixed enabled value and marks the entry
 * dirty. It then saves coordinates to the document's output path and passes a selection of the
 * entry's dock item to every handler of the controller. Labels, icon path parts and the name to
 * match come from a six-slot table filled once at class load.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.eclipse.EclipseTabDockAction;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.ImageIcon;

/**
 * Button action shown on content dockables; updates the document's current entry.
 */
@EclipseTabDockAction
public class SecondaryActionGuard extends SimpleButtonAction implements ActionGuard
{
	private DockActionSource source;
	private ContentDockable content;
	private PageDocument document;
	/**
	 * Set only by the constructor, so each guard writes the same value on every press.
	 */
	private boolean enabled = true;

	/**
	 * Slots 0, 2 and 4 build the icon path, 1 is the label, 3 is the log prefix and 5 is the name
	 * react matches.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[6];
		// The second unpack continues at the slot count returned by the first.
		int count = unpack("", 19, 84, decoded, 0);
		unpack("", 5, 107, decoded, count);
		strings = decoded;
	}

	/**
	 * Splits a packed blob into length-prefixed segments and unmasks each one.
	 */
	private static int unpack(final String packed, int segmentLength, final int key, final String[] target, int count)
	{
		int pos = 0;
		while(true)
		{
			// The first segment length is passed in. Each later length is read from the char just
			// before its segment.
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do
			{
				// Each char is XORed with key XOR a position mask that cycles every 7 chars and
				// restarts at each segment.
				chars[i] = (char)(chars[i] ^ (key ^ mask(i)));
				i++;
			}
			while(i < chars.length);
			target[count++] = new String(chars).intern();
			pos += segmentLength;
			if(pos >= packed.length())
			{
				return count;
			}
			segmentLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * A fixed seven-value cycle selected by index % 7, separate from PrimaryActionGuard's.
	 */
	private static int mask(final int index)
	{
		switch(index % 7)
		{
			case 0:
				return 7;
			case 1:
				return 6;
			case 2:
				return 96;
			case 3:
				return 117;
			case 4:
				return 89;
			case 5:
				return 93;
			default:
				return 82;
		}
	}

	public SecondaryActionGuard(final ContentDockable content, final PageDocument document, boolean enabled)
	{
		this.content = content;
		this.document = document;
		this.enabled = enabled;

		String[] a = strings;
		setText(a[1]);
		source = new DefaultDockActionSource(
			new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT), new DockAction[] {this});

		// Three table entries are joined with the platform separator, then ResourceLocator turns
		// the path into a URL.
		URL resource = ResourceLocator.toUrl(Path.of(a[4], a[2], a[0]).toString());
		setIcon(new ImageIcon(resource));
	}

	@Override
	public void action(final Dockable dockable)
	{
		super.action(dockable);
		// Without a current entry, a press does nothing beyond the base action.
		ImageEntry entry = document.currentEntry;
		if(entry != null)
		{
			PrintStream printStream = System.out;
			String[] a = strings;
			String path = entry.path;
			// Written to standard output: the table prefix followed by the entry's path.
			printStream.println(a[3] + path);
			entry.setEnabled(enabled);
			entry.dirty = true;

			// The steps run in a fixed order: update the entry, flag it dirty, save, then notify
			// the handlers.
			document.saveCoordinates(document.outputPath);

			DockItem item = document.controller.findItem(entry.key);
			// One selection is built at the first handler and shared by all. With no handlers,
			// none is created.
			DockSelection selection = null;
			for(DockHandler handler : document.controller.getHandlers())
			{
				if(selection == null)
				{
					selection = new DockSelection(item, null);
				}
				handler.handle(selection);
			}
		}
	}

	@Override
	public DockActionSource getSource(final Dockable dockable)
	{
		return source;
	}

	@Override
	public boolean react(final Dockable dockable)
	{
		if(!(dockable instanceof ContentDockable))
		{
			return false;
		}
		ContentDockable content = (ContentDockable)dockable;
		// A ContentDockable still needs this exact model name, or the guard is not offered.
		if(!content.getModel().getName().equals(strings[5]))
		{
			return false;
		}
		return true;
	}
}
