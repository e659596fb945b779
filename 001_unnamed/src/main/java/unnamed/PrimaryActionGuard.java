/*
 * A dock button that also serves as the ActionGuard choosing where it appears. It reacts only to
 * OverviewDockable and supplies a source holding just itself. Its label, icon path parts and
 * messages come from a six-slot string table that the static block fills once at class load.
 * Pressing it logs a message, shows the whole document and then opens a message dialog.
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

import java.net.URL;
import java.nio.file.Path;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Button action shown on overview dockables.
 */
@EclipseTabDockAction
public class PrimaryActionGuard extends SimpleButtonAction implements ActionGuard
{
	private DockActionSource source;
	private OverviewDockable overview;
	private PageDocument document;

	/**
	 * All six slots are read: the constructor uses slots 1, 2, 3 and 5, and action uses slots 0
	 * and 4.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[6];
		// The first unpack fills from slot 0 and returns the next free slot, where the second call
		// continues.
		int count = unpack("", 15, 65, decoded, 0);
		unpack("", 36, 30, decoded, count);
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
			// A char holds the length as a number, so one char prefixes each later segment.
			segmentLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * A fixed seven-value cycle selected by index % 7, used only by unpack.
	 */
	private static int mask(final int index)
	{
		switch(index % 7)
		{
			case 0:
				return 102;
			case 1:
				return 13;
			case 2:
				return 112;
			case 3:
				return 95;
			case 4:
				return 115;
			case 5:
				return 79;
			default:
				return 73;
		}
	}

	public PrimaryActionGuard(final OverviewDockable overview, final PageDocument document)
	{
		this.overview = overview;
		this.document = document;

		String[] a = strings;
		setText(a[3]);
		// The source offers this button alone, with an action-guard origin and a right-hand
		// location hint.
		source = new DefaultDockActionSource(
			new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT), new DockAction[] {this});

		// Three table entries are joined with the platform separator, then ResourceLocator turns
		// the path into a URL.
		URL resource = ResourceLocator.toUrl(Path.of(a[5], a[2], a[1]).toString());
		setIcon(new ImageIcon(resource));
	}

	@Override
	public void action(final Dockable dockable)
	{
		// The base button action runs first, then the logging and showAll.
		super.action(dockable);

		Logger log = Log.log;
		String[] a = strings;
		log.info(a[4]);
		document.showAll();
		// A null parent gives the dialog no owner. The call blocks until the dialog is dismissed.
		JOptionPane.showMessageDialog(null, a[0]);
	}

	@Override
	public DockActionSource getSource(final Dockable dockable)
	{
		// Every dockable gets the same source; react decides which dockables use it.
		return source;
	}

	@Override
	public boolean react(final Dockable dockable)
	{
		return (dockable instanceof OverviewDockable);
	}

	/** Whether the program's primary actions may run: not while it runs with restricted rights. */
	public static boolean check()
	{
		return !App.isRestricted();
	}
}
