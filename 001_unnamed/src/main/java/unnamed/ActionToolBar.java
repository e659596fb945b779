package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * ActionToolbar is a component designed to implement a
 * toolbar button with an associated popup menu.
 */
public class ActionToolBar extends JPanel implements ActionListener
{
	
	/**
	 * Returns the primary button. 
	 */
	public JButton getPrimaryButton()
	{
		return primaryButton;
	}
	
	/**
	 * Returns the arrow button. 
	 */
	public JButton getArrowButton()
	{
		return arrowButton;
	}
	
	/**
	 * Constructs a new toolbar using the specified list of available actions.
	 */
	public ActionToolBar(List<ButtonFactory> items)
	{
		this(items, true);
	}
	
	/**
	 * Constructs a new toolbar using the specified list of available actions.
	 */
	public ActionToolBar(List<ButtonFactory> items, boolean fireActions)
	{
		this(items, fireActions, new Dimension(51, 35));
	}
	
	public ActionToolBar(List<ButtonFactory> items, Dimension maximumSize)
	{
		this(items, true, maximumSize);
	}
	
	public ActionToolBar(List<ButtonFactory> items, boolean fireActions, Dimension maximumSize)
	{
		this.fireActions = fireActions;
		this.items = items;
		this.setMaximumSize(maximumSize);
		build();
	}
	
	protected void build()
	{
		loadItems(items);
		createPopupMenu(items);
		String[] s = strings;
		LayoutBuilder builder = new LayoutBuilder(s[2], s[9], s[8]);
		setLayout(builder.build());
		
		// setup the primary action
		setPrimaryButton(items.get(0));

		arrowButton = new BasicArrowButton(SwingConstants.SOUTH);
		arrowButton.addActionListener(this);
		Dimension arrowSize = new Dimension(arrowWidth, getMaximumSize().height );
		arrowButton.setMaximumSize(arrowSize);
		add(arrowButton, 1);
		this.setAlignmentY(0.5f);
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		arrowButton.setEnabled(b);
		primaryButton.setEnabled(b);
	}
	
	public void setArrowEnabled(boolean enable)
	{
		arrowButton.setEnabled(enable);
	}
	
	/**
	 * Creates the popup menu with items corresponding to 
	 * the available actions.
	 */
	public void createPopupMenu(List<ButtonFactory> constuctors)
	{
		int i = Flags.orderFlag();
		List items = new ArrayList<>();
		int j = i;
		int k =  j != 0 ? 0 : 1;
		i = 0;
		for(;;)
		{
			if(k == 0)
			{
			if(i >= constuctors.size())
			break;
			
			k = 1;
			} else
			{
			items.add(constuctors.get(i).createMenuItem(actions.get(i)));
			i++;
			k = 0;
			}
		}
		popupMenu = new PopupMenu(this, ListUtil.copy(items), new Point());
	}
	
	/**
	 * Load the provided list of button factories as actions.
	 */
	public void loadItems(List<ButtonFactory> items)
	{
		this.items = items;
		int i = Flags.modeFlag();
		actions = new ArrayList<Action>();
		int k = i != 0 ? 0 : 1;
		Iterator<ButtonFactory> iterator = this.items.iterator();
		for(;;)
		{
			if(k != 0)
			{
			if(!iterator.hasNext())
			return;
			
			k = 0;
			} else
			{
			final ButtonFactory button = iterator.next();
			Action action = ButtonFactory.createAction(() -> {
                setPrimaryButton(button);
                if (fireActions)
                {
                    button.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                }
			});
			actions.add(action);
			k = 1;
			}
		}
	}
	
	private void setPrimaryButton(ButtonFactory b)
	{
		int flag = Flags.modeFlag();
		if(primaryButton != null) remove(primaryButton);
		
		if(b == null)
		{
		    Log.log.error(strings[14]);
			primaryButton = new JButton();
			if(flag != 0) {
                primaryButton = (JButton) b.createButton();
                primaryButton.setText("");
            }
		} else
		{
		primaryButton = (JButton)b.createButton();
		primaryButton.setText("");
		}
		add(primaryButton, 0);
		Dimension d = getMaximumSize();
		d.width -= arrowWidth;
		primaryButton.setMaximumSize(d);
		primaryButton.setMinimumSize(d);
		primaryButton.setEnabled(true);
		invalidate();
		updateUI();
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(() -> popupMenu.anchor(getPrimaryButton()).show() );
	}
	
	public Point getPopupLocation()
	{
		Point p = getLocationOnScreen();
		return new Point(p.x, p.y + this.getHeight());
	}

	private static final String[] strings;

	// Decodes the string table: every segment is XOR-masked, and each segment
	// after the first is preceded by a character holding its length.
	static
	{
		String[] table = new String[15];
		int count = 0;
		String[] sources = { "", "" };
		char[] firstLengths = { '\u0017', '\u0018' };
		int[] keys = { 8, 85 };
		for (int pass = 0; pass < sources.length; pass++)
		{
			String source = sources[pass];
			int length = source.length();
			char segmentLength = firstLengths[pass];
			int pos = -1;
			while (true)
			{
				pos++;
				char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
				int index = 0;
				do
				{
					int mask;
					switch (index % 7)
					{
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 85;
						break;
					}
					chars[index] = (char) (chars[index] ^ (keys[pass] ^ mask));
					index++;
				}
				while (index < chars.length);
				table[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= length)
					break;
				segmentLength = source.charAt(pos);
			}
		}
		strings = table;
	}

	public static void showDemo()
	{
		String[] s = strings;
		JFrame f = new JFrame(s[13]);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		f.getContentPane().setLayout(new BorderLayout());
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		
		JToolBar t = new JToolBar(s[12]);

		List<ButtonFactory> actions = new ArrayList<ButtonFactory>();
        Messages parent = new Messages(s[4]);
        actions.add(new ButtonFactory(parent, Messages.defaultGroup, s[0], 32, Visibility.ENABLED, Boolean.TRUE, JButton.class));
        actions.add(new ButtonFactory(parent, Messages.defaultGroup, s[0], 32, Visibility.ENABLED, Boolean.TRUE, JButton.class));

		ActionToolBar toolbar = new ActionToolBar(actions, true, new Dimension(arrowWidth + 32, 32));
		t.add(new JButton(s[5]));
		t.add(toolbar);
		
		LayoutBuilder b = new LayoutBuilder(s[1], "", s[10]);
		b.setFlag(true);
		t.setLayout(b.build());
		
		rightPanel.add(new JLabel(s[11]), s[6]);
		
		f.getContentPane().add(t, s[7]);
		f.getContentPane().add(rightPanel, s[3]);
		f.setSize(200, 100);
		f.show();
	}
	
	
	protected JButton primaryButton; // the primary action button
	protected JButton arrowButton; // the arrow button that launches the pop-up menu
	protected List<ButtonFactory> items; // toolbar button factories
	protected List<Action> actions; // individual actions
	protected PopupMenu popupMenu;
	protected boolean fireActions;
	public static int arrowWidth = 16; // the width of the arrow button

	public static void main(String[] args)
	{
		showDemo();
	}

	/**
	 * Takes the given button factories off the toolbar: its buttons go, and the factories with
	 * their actions, till they are loaded again.
	 */
	public void unload(List<ButtonFactory> unloaded)
	{
		removeAll();
		items = new ArrayList<ButtonFactory>(items);
		items.removeAll(unloaded);
		actions = new ArrayList<Action>();
		popupMenu = null;
	}

	/** Loads the button factories as the toolbar's actions again, with its buttons and pop-up menu. */
	public void load(List<ButtonFactory> loaded)
	{
		items = loaded;
		build();
		revalidate();
		repaint();
	}
}
