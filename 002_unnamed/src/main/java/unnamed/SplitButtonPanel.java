package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button that pops up a menu of options, but calls an action when clicked.
 */
public class SplitButtonPanel extends JPanel implements ActionListener
{
	protected JButton firstButton;
	protected JButton arrowButton;
	
	protected List<ButtonFactory> items;
 	protected List<Action> actions;
	protected ContextRequest popup;
	protected boolean fireActions;
	
	/**
	 * Width of the popup arrow button in pixels.
	 */
	public static int buttonWidth = 16;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[15];
		int next = unpack("", ' ', 6, decoded, 0);
		unpack("", '\u0005', 44, decoded, next);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed, XOR-masked entries of a packed string into the array,
	 * starting at the given index, and returns the next free index.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] into, int index)
	{
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 55;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			into[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
			{
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	public JButton getFirstButton() {
		return firstButton;
	}

	public JButton getArrowButton() {
		return arrowButton;
	}

	/**
	 * Create a button that fires a default action when clicked and which
	 * shows a popup menu otherwise.
	 * @param items Items to present in the popup menu.
	 */
	public SplitButtonPanel(List<ButtonFactory> items)
	{
		this(items, true);
	}
	
	/**
	 * Create a button that fires a default action when clicked and which
	 * shows a popup menu otherwise.
	 * @param items Items to present in the popup menu.
	 * @param fireActions Whether actions of the button are intended to be fired
	 * when selected from the popup menu. If an item has an action, it is always fired
	 * unless this value is set to false.
	 */
	public SplitButtonPanel(List<ButtonFactory> items, boolean fireActions)
	{
		this(items, fireActions, new Dimension(51, 35));
	}
	
	public SplitButtonPanel(List<ButtonFactory> items, Dimension size)
	{
		this(items, true, size);
	}
	
	public SplitButtonPanel(List<ButtonFactory> items, boolean fireActions, Dimension size) {
		this.fireActions = fireActions;
		this.items = items;
		setMaximumSize(size);
		build();
	}
		
	protected void build()
	{
		setItems(this.items);
		createPopup(items);
		
		DialogLayout layout = new DialogLayout(strings[6],
                strings[11], 
                strings[5]);
		
		setLayout(layout.createLayout());
		
		updateButton(items.get(0));
		
		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		arrowButton.addActionListener(this);
		
		Dimension dim = new Dimension(buttonWidth, getMaximumSize().height);
		arrowButton.setMaximumSize(dim);
		
		add(arrowButton, 1);
		setAlignmentY(0.5f);
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		arrowButton.setEnabled(b);
		firstButton.setEnabled(b);
	}
	
	public void setArrowEnabled(boolean b)
	{
		arrowButton.setEnabled(b);
	}
	
	/**
	 * Creates a context menu.
	 * @param items Button items to add to the new context menu.
	 */
	public void createPopup(List<ButtonFactory> items)
	{
		List contextItems = new ArrayList<>();
		for (int i = 0; i < items.size(); i++)
		{
			contextItems.add(items.get(i).createButton(actions.get(i)));
		}
		
		// Build the popup menu.
		popup = new ContextRequest(this, ContextProvider.toArray(contextItems), new Point());
	}

	/**
	 * Assigns a list of items to show in the arrow button popup menu and in the main button.
	 * The first item of the list will be the first one in the popup and also the default
	 * button of the component itself.
	 * @param items List of items to show up in the popup menu.
	 */
	public void setItems(List<ButtonFactory> items)
	{	
		this.items = items;
		
		actions = new ArrayList<Action>();
		
		for (ButtonFactory button : this.items)
		{
			Action buttonAction = ButtonFactory.createAction(() -> {
				updateButton(button);
				if (fireActions) button.getAction().actionPerformed(new ActionEvent(SplitButtonPanel.this, ActionEvent.ACTION_FIRST, null));
				
			});
			
			actions.add(buttonAction);
		}
	}
	
	/**
	 * Replaces the main button with the button of an item from the popup menu.
	 * @param item Item
	 */
	private void updateButton(ButtonFactory item)
	{
		if (firstButton != null) remove(firstButton);
		
		if (item == null)
		{
			Log2.logger.error(strings[3]);
			firstButton = new JButton();
		}
		else
		{
			firstButton = (JButton) item.getComponent();
			firstButton.setText("");
		}
		
		add(firstButton, 0);
		
		// Set the buttons maximum size to equal the size of this button without the arrow.
		Dimension d = this.getMaximumSize();
		d.width -= buttonWidth;
		firstButton.setMaximumSize(d);
		firstButton.setMinimumSize(d);
		
		firstButton.setEnabled(true);
		
		invalidate();
		updateUI();
	}

	/**
	 * Shows the popup menu of items.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(() -> popup.atComponent(getFirstButton()).showMenu());
	}
	
	/**
	 * Gets the absolute screen location of the upper left corner of the popup menu.
	 * @return Point
	 */
	public Point getPopupLocation()
	{
		Point loc = this.getLocationOnScreen();
		
		loc.y += getHeight();
		
		return loc;
	}
	
	public static void showDemo()
	{
		JFrame frame = new JFrame(strings[1]);

		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar(strings[12]);

		List<ButtonFactory> items = new ArrayList<ButtonFactory>();

		Messages msgs = new Messages(strings[9]);

		ButtonFactory item1 = new ButtonFactory(msgs, Messages.DEFAULT, strings[14], 32, ButtonState.ENABLED, Boolean.TRUE, 
				JButton.class);
		items.add(item1);

		ButtonFactory item2 = new ButtonFactory(msgs, Messages.DEFAULT, strings[14], 32, ButtonState.ENABLED, Boolean.TRUE, 
				JButton.class);
		items.add(item2);

		SplitButtonPanel btnSplit = new SplitButtonPanel(items, true, new Dimension(32 + SplitButtonPanel.buttonWidth, 32));

		toolbar.add(new JButton(strings[8]));

		toolbar.add(btnSplit);
		DialogLayout layout = new DialogLayout(strings[0], 
				"", 
				strings[10]);
		layout.setOption(true);
		toolbar.setLayout(layout.createLayout());

		pnl.add(new JLabel(strings[7]), strings[2]);

		frame.getContentPane().add(toolbar, strings[13]);
		frame.getContentPane().add(pnl, strings[4]);

		frame.setSize(200, 100);
		frame.show();
	}

	/**
	 * Show a demo of this component.
	 */
	public static void main(String[] args)
	{
		showDemo();
	}

	// The preview is built again when the catalog was written (the same
	// unload/load as the toolbar of its 001 twin, ActionToolBar)

	/** Takes the buttons off the panel and the given items out of its list. */
	public void unload(List<ButtonFactory> unloaded)
	{
		removeAll();
		items = new ArrayList<>(items);
		items.removeAll(unloaded);
	}

	/** Builds the panel again over the given items (the first is its button). */
	public void load(List<ButtonFactory> loaded)
	{
		items = loaded;
		build();
		revalidate();
		repaint();
	}
}
