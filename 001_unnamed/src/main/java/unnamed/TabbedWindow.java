/*
 * Keeps a static, synchronized registry of labelled components and shows them as tabs in one
 * JFrame. addComponent and addNodes put components into the registry. getWindow creates the single
 * instance from the registry on first use, then rebuilds the tab pane and shows the frame on each
 * call. The instance listens to its own frame: focus gain, opening and activation add keyHandler
 * to Application2. Focus loss, deactivation and closing remove it, and closing also drops the
 * frame so it is built anew.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class TabbedWindow extends WindowAdapter
{
	private JFrame frame;
	/**
	 * Accepts every event. The same object is added and removed, so each removal refers to the
	 * handler that was added.
	 */
	private KeyHandler keyHandler = event -> true;

	/**
	 * Copied from the map once, when the instance is built. Later registrations reach only the
	 * map.
	 */
	private final List<TabEntry> entries = new ArrayList<>();

	private static TabbedWindow instance;

	/**
	 * The title key is unmasked once at class load and passed to Messages for the frame title.
	 */
	private static final String title = decode("");
	private static Map<String, JComponent> components;

	static
	{
		// Wrapped so that puts from different threads are serialized.
		components = Collections.synchronizedMap(new HashMap<>());
	}

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(final String masked)
	{
		char[] chars = masked.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 113;
					break;
			}
			// Each char is XORed with 20 XOR a mask that cycles every 7 positions.
			chars[i] = (char)(chars[i] ^ (20 ^ mask));
			i++;
		}
		while(i < chars.length);
		return new String(chars).intern();
	}

	public TabbedWindow(final Map<String, JComponent> map)
	{
		// Tabs follow the map's iteration order, which a HashMap doesn't tie to insertion order.
		for(Map.Entry<String, JComponent> entry : map.entrySet())
		{
			entries.add(new TabEntry(entry.getKey(), entry.getValue()));
		}
	}

	public static void addNodes(final String labelKey, final Node2[] nodes)
	{
		addComponent(labelKey, Layouts.buildPanel(nodes));
	}

	private static boolean isValid(final String labelKey)
	{
		return false;
	}

	public static void addComponent(final String labelKey, final JComponent component)
	{
		components.put(labelKey, component);
		// Before the first getWindow there is no instance, so the map alone holds the component.
		if(instance != null)
		{
			instance.onComponentAdded(labelKey, component);
		}
	}

	public static Map<String, JComponent> getComponents()
	{
		return components;
	}

	private void onComponentAdded(final String labelKey, final JComponent component)
	{
	}

	public static JFrame getWindow()
	{
		if(instance == null)
		{
			instance = new TabbedWindow(components);
		}

		// Each call rebuilds the tabs and shows the frame, even when it is already open.
		return instance.buildWindow();
	}

	private JFrame buildWindow()
	{
		String selectedKey = Environment3.getTabKey();
		JTabbedPane pane;

		// The frame and its listeners are made once per opening. windowClosing sets the field to
		// null, so the next call adds listeners to a fresh frame.
		if(frame == null)
		{
			frame = new JFrame(new Messages(title).toString());
			// WindowAdapter implements both listener interfaces, so this one object receives
			// window and focus events.
			frame.addWindowListener(this);
			frame.addWindowFocusListener(this);
		}

		pane = new JTabbedPane();
		Iterator<TabEntry> iterator = entries.iterator();
		// without a tab key the first entry is taken before the first check
		boolean check = selectedKey != null;

		// Every entry becomes a tab in list order. selectedKey only decides whether the first
		// hasNext check is skipped, not which tab is selected.
		while(!check || iterator.hasNext())
		{
			TabEntry entry = iterator.next();
			// The tab title is the Messages text for the entry's label key.
			pane.addTab(new Messages(entry.labelKey).toString(), entry.component);
			check = true;
		}

		frame.setContentPane(pane);
		frame.setVisible(true);
		// pack runs after setVisible and sizes the showing frame to the tabs' preferred size.
		frame.pack();

		return frame;
	}

	@Override
	public void windowGainedFocus(final WindowEvent windowEvent)
	{
		Application2.getInstance().addListener(keyHandler);
	}

	@Override
	public void windowOpened(final WindowEvent windowEvent)
	{
		Application2.getInstance().addListener(keyHandler);
	}

	@Override
	public void windowActivated(final WindowEvent windowEvent)
	{
		Application2.getInstance().addListener(keyHandler);
	}

	@Override
	public void windowLostFocus(final WindowEvent windowEvent)
	{
		Application2.getInstance().removeListener(keyHandler);
	}

	@Override
	public void windowClosing(final WindowEvent windowEvent)
	{
		Application2.getInstance().removeListener(keyHandler);
		// Disposing and then dropping the frame makes the next getWindow build a new one.
		frame.dispose();
		frame = null;
	}

	@Override
	public void windowDeactivated(final WindowEvent windowEvent)
	{
		Application2.getInstance().removeListener(keyHandler);
	}
}
