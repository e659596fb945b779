/*
 * A base Swing frame that arranges up to three panels (top, center, bottom) in a MigLayout content
 * pane, choosing which ones to build from bit flags given to the constructor. A subclass
 * constructs the frame and then calls buildUi, which builds each flagged panel in top, center,
 * bottom order and calls overridable hooks for panel contents and button reactions. The bottom
 * panel gets OK and Cancel buttons, which run their hook and then hide the frame, followed by an
 * action button made through ButtonFactory. All captions and layout constraints come from a static
 * STRINGS table that is filled once when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class BaseFrame extends JFrame implements KeyHandler, MouseListener
{
	protected JPanel contentPanel;
	protected Application2 model = null;
	
	protected JPanel topPanel    = new JPanel();;
	protected JPanel centerPanel = new JPanel();;
	protected JPanel bottomPanel = new JPanel();;
	
	public static final byte FLAG_TOP     = 0x1;
	public static final byte FLAG_CENTER  = 0x2;
	public static final byte FLAG_BOTTOM  = 0x4;
	
	protected byte flags = 0;
	
	protected JButton okButton;
	protected JButton cancelButton;
	
	/**
	 * The table is filled by the static initializer and only read afterwards; every caption and
	 * constraint below is looked up in it by index.
	 */
	private static final String[] STRINGS;

	static {
		// The shared static key array is installed before the string table is filled, so it is in
		// place for anything that reads it through getDecodeKey.
		setDecodeKey(new int[4]);
		String[] strings = new String[23];
		// The second block starts at the index returned by the first, so both blocks land back to
		// back; the array size of 23 must cover their combined string count.
		int count = decodeStrings("", 14, 53, strings, 0);
		decodeStrings("", 31, 56, strings, count);
		STRINGS = strings;
	}

	/**
	 * Unpacks a block of length-prefixed, XOR-masked strings into target, starting at index.
	 * Returns the index after the last string written.
	 */
	private static int decodeStrings(String data, int firstLength, int key, String[] target, int index)
	{
		// The first chunk's length comes from the caller, and each later chunk's length is the
		// single char stored just before it in data.
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk, so chars 0
				// and 7 share one mask, and chars 1 and 8 share the next.
				switch (j % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 46;
					break;
				}
				// Each char is XORed with the block key combined with the position mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			// Stops when the read position reaches or passes the end of data; the returned index
			// is where a following block should start writing.
			if (pos >= data.length())
				return index;
			length = data.charAt(pos);
			pos++;
		}
	}
	
	public static void main(final String[] args) 
	{
		EventQueue.invokeLater(new IdleRunnable());
	}
	
	public Application2 getModel()
	{
		return model;
	}
	
	public JPanel getTopPanel() {
		return topPanel;
	}

	public JPanel getCenterPanel() {
		return centerPanel;
	}

	public JPanel getBottomPanel() {
		return bottomPanel;
	}
	
	/**
	 * Bitwise test of one flag, for example flags 0x5 (top and bottom): 0x5 & FLAG_CENTER is 0, so
	 * no center panel is built.
	 */
	protected boolean hasFlag(byte flag)
	{
		if( (this.flags & flag) != 0)
			return true;
		return false;
	}
	
	public BaseFrame(String title, byte flags) 
	{
		this.setTitle(title);
		
		this.setBounds(100, 100, 450, 300);
		// The bounds set an initial size of 450 by 300, while the preferred size of 700 by 700 is
		// what layout managers ask this frame for.
		this.setPreferredSize(new Dimension(700,700));
		
		this.flags = flags;
		
		// The focus handler is given this frame while it is still being constructed, before any
		// panels exist.
		registerFocusListener();
	}
	
	/**
	 * Must run after construction and before any build method, because it creates contentPanel,
	 * which every build method adds into.
	 */
	public void buildUi()
	{
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[0]));
		
		if(this.hasFlag(FLAG_TOP))
		{
			buildTopPanel();
		}
		
		if(this.hasFlag(FLAG_CENTER))
		{
			buildCenterPanel();
		}
		
		if(this.hasFlag(FLAG_BOTTOM))
		{
			buildBottomPanel();
		}
	}
	
	protected void buildTopPanel() 
	{
		topPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[16]));
		contentPanel.add(topPanel, STRINGS[17]);
		
		initTopPanel();
	}

	protected void initTopPanel() 
	{
		// no op
	}

	protected void buildCenterPanel() 
	{
		centerPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[12]));
		contentPanel.add(centerPanel, STRINGS[10]);
		
		initCenterPanel();
	}

	protected void initCenterPanel() 
	{
		// no op
	}

	protected void buildBottomPanel() 
	{
		bottomPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[7]));
		contentPanel.add(bottomPanel, STRINGS[2]);
				
		// The OK and Cancel buttons are added before the action button, which fixes their order in
		// the bottom panel.
		buildButtons();
		
		createActionButton();
	}
	
	protected void buildButtons() 
	{
		createOkButton();		
		createCancelButton();
	}

	private void createOkButton() 
	{
		this.okButton = new JButton( STRINGS[3] );
		
		// The hook runs first, so a subclass still sees the frame's state before it is hidden; the
		// frame is hidden, not disposed.
		this.okButton.addActionListener((e) -> {
			onOk();
			
			setVisible(false);
		});
	
		this.bottomPanel.add(this.okButton, STRINGS[6]);
	}

	protected void onOk() 
	{
		// no op, override in child frame if required
	}

	protected void createCancelButton() 
	{
		this.cancelButton = new JButton( STRINGS[20] );
			
		this.cancelButton.addActionListener((e) -> {
			onCancel();
			
			setVisible(false);
		});
	
		this.bottomPanel.add(this.cancelButton, STRINGS[21]);
		
	}

	protected void onCancel() 
	{
		// no op, override in child frame if required
	}
	
	private void createActionButton() 
	{

		String act = "";
		String actTooltip = "";
		
		int delay = 32;
		
		String tt = STRINGS[11];
		
		String lt = STRINGS[9];
		
		String icon = null;
		
		// The button's messages are built from the description that buildDescription assembles at
		// this moment.
		Messages msg = new Messages(null, this.buildDescription());
		
		// The same tooltip string is passed for all four tooltip slots, no icon is given, and the
		// listener is bound to this frame.
		JButton pathButton = ButtonFactory.create(null,
				  /* full_tt*/tt, /* ft_tt*/tt,
				  /* good_tt*/tt, /* sp_tt*/tt,
				  /* label_txt*/lt,
				  /* icon*/icon,
				  /*action listener*/new ActionButtonListener(this, ""), msg, delay);
		
		pathButton.setSelected(false);
		
		this.bottomPanel.add(pathButton, STRINGS[4]);
	}

	public String buildDescription() 
	{
		String lastResource = STRINGS[13];
		
		String descr = STRINGS[5] + STRINGS[14];
		
		// lastResource is read from the table, so the middle part is added whenever that entry is
		// non-null.
		if(lastResource != null) {
			
			descr = descr + STRINGS[8] + lastResource + STRINGS[19];
		}
		
		return descr + STRINGS[22];
	}

	private void registerFocusListener() 
	{
		this.addWindowFocusListener(new FocusHandler3(this));
	}

	@Override
	public boolean handleKey(KeyEvent e) 
	{
		// Control and every other key fall through without action, and the method reports true for
		// every key.
		switch( (e.getKeyCode()) )
		{
		case KeyEvent.VK_CONTROL: 
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
	private static int[] decodeKey;
	public static void setDecodeKey(int[] i) { decodeKey = i; }
	public static int[] getDecodeKey() { return decodeKey; }
}
