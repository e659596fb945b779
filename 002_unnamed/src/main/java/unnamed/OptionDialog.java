package unnamed;

import calendar.Settings3;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class OptionDialog extends JFrame implements KeyHandler, MouseListener, ModelSource
 {

	/*
	 * Encoded UI strings, decoded once at class load
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\b';
		int position = -1;
		int key = 75;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			
			// XOR every character with the block key and a rotating mask
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 29;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				// Next chunk length is stored in front of the chunk
				chunkLength = packed.charAt(position);
			} else if (!lastBlock) {
				// Continue with the second block
				packed = "";
				packedLength = packed.length();
				chunkLength = '\u0006';
				position = -1;
				key = 112;
				lastBlock = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}
 	
 	/*
 	 * Main window components
 	 */
	protected JPanel contentPanel;
	protected MainWindow5 owner;
	protected Settings3 session = null;
	protected AppContext2 settings = null;
	
	public MainWindow5 getMainWindow() {
		return owner;
	}
	
	public Settings3 getSession() {
		return session;
	}
	
	public AppContext2 getSettings() {
		return settings;
	}

	/*
 	 * Dialog panels
 	 */
	protected JPanel topPanel = new JPanel();
	protected JPanel middlePanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();
	
	/*
 	 * Dialog content configuration
 	 */
	protected static final byte FLAG_TOP = 1;
	protected static final byte FLAG_MIDDLE = 2;
	protected static final byte FLAG_BOTTOM = 4;
	
	protected byte flags = 0;
	
	// Check if a flag was set in flags
	protected boolean isFlagSet(byte mask) {
		if ((flags & mask) != 0)
			return true;
		else
			return false;
	}

	/*
	 * Dialog buttons
	 */
	protected JButton okButton;
	protected JButton cancelButton;
	
	/*
	 * Listeners
	 */
	
	private final EventListenerList listeners = new EventListenerList();
	
	// Register listener
	public void addListener(ModelSource listener) 
	{
		listeners.add(ModelSource.class, listener);
	}

	// Unregister listener
	public void removeListener(ModelSource listener) 
	{
		listeners.remove(ModelSource.class, listener);
	}

	// Return array of registered listeners
	public ModelSource[] getUiListeners()
	{
		return listeners.getListeners(ModelSource.class);		
	}
	
	/*
	 * Scroll pane UI component
	 */
	private JScrollPane scrollPane;
	
	public static void main(String[] args) 
	{
		// Dispatch window
		EventQueue.invokeLater(new AppLauncher4() );
	}

	/**
	 * Constructor
	 */
	public OptionDialog(String winTitle, MainWindow5 owner, byte optionFlags) 
	 {
	
		this.owner = owner;
		this.session = this.owner.getController();
		this.settings = session.getSettings();
		
		this.setTitle(winTitle);
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
		
		// Set dialog content requirements
		this.flags = optionFlags;
		
		this.registerFocusHandler();
			
	}

	
	public void initLayout() 
	{
		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		this.setContentPane(scrollPane);
		
		// Dialog content panels
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[12]));
		
		if (this.isFlagSet(FLAG_TOP))
			initTopPanel();
		
		if (this.isFlagSet(FLAG_MIDDLE))
			initMiddlePanel();
		
		if (this.isFlagSet(FLAG_BOTTOM))
			initBottomPanel();
		
		this.validate();
		
		this.repaint(50L);
	}

	/**
	 * Create the top panel
	 */
	
	protected void initTopPanel()
	{
		topPanel.setLayout(new MigLayout("", STRINGS[21], STRINGS[7]));
		contentPanel.add(topPanel, STRINGS[14]);		
		
		// Function to populate topPanel();
		populateTopPanel();
	}
	
	/*
	 * Function to populate topPanel, to be overridden by subclass if needed
	 */
	protected void populateTopPanel() {
	}

	/*
	 * Create the middle panel
	 */
	
	protected void initMiddlePanel()
	{
		middlePanel.setLayout(new MigLayout("", STRINGS[21], STRINGS[17]));
		contentPanel.add(middlePanel, STRINGS[18]);
		populateMiddlePanel();
	}

	/*
	 * Function to populate middlePanel, to be overridden by subclass if needed
	 */
	protected void populateMiddlePanel() {
	}
	
	/*
	 * Create the bottom panel
	 */
	protected void initBottomPanel()
	{
		bottomPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[2]));
		contentPanel.add(bottomPanel, STRINGS[22]);
		
		// Create OK/Cancel buttons
		initBottomButtons();
		
		// Add options button
		addOptionButton();		
	}

	protected void initBottomButtons()
	{
		createOkButton();
		createCancelButton();	
	}
	
	private void createOkButton() 
	{
		okButton = new JButton(STRINGS[15]);
		okButton.addActionListener((ActionEvent e) -> {
			// Invoke function subclass overrides
	 		onOk();

	 		// Dismiss window
			OptionDialog.this.setVisible(false);
		});

		// Add button to panel
		bottomPanel.add(okButton, STRINGS[9]);
	}
	
	protected void onOk()
	{
	}
		
	protected void createCancelButton() 
	{
		cancelButton = new JButton(STRINGS[11]);
		cancelButton.addActionListener((ActionEvent e) -> {
	 		// Invoke function subclass overrides
	 		onCancel();
	 		
	 		// Dismiss window
			OptionDialog.this.setVisible(false);
		});

		// Add button to panel
		bottomPanel.add(cancelButton, STRINGS[1]);
	}
	
	protected void onCancel()
	{
	}
	
	/**
	 * Dynamically create option panel button
	 */
	
	private void addOptionButton() 
	{

		String ttipText = "";
		String roll = "";
		int imgSize = 32;
		
		String rawImage = STRINGS[10];
		String textOnly = STRINGS[16];
		
		// Use graphical icon
		String icon = rawImage;
		String rollIcon = rawImage;
		String pressedIcon = rawImage;
		String disabledIcon = rawImage;
		
		String optionTitle = null;

		// Button messages built from the title
		Messages Messages = new Messages(null, this.buildTitle());
		
		JButton btnOption = ButtonFactory.createButton(null, icon, rollIcon, pressedIcon,
				disabledIcon, textOnly, optionTitle, new OptionHandler(this, ""),  
				Messages, imgSize);
		
		// Button starts unselected
		btnOption.setSelected(false);
		
		// Add button to panel
		bottomPanel.add(btnOption, STRINGS[3]);
	}
	
	/**
	 * Build Window title
	 */
	public String buildTitle() {
		String optTitle = STRINGS[4];
				
		// Build title
		String winTitle = STRINGS[19] + STRINGS[0];
		
		if (optTitle != null) {
			winTitle += (STRINGS[13] + optTitle + STRINGS[20]);	
			}
		
		winTitle += STRINGS[8];
		
		return winTitle;
	}
	
	/*
	 * Register focus handler
	 */
	private void registerFocusHandler()
	{
	    this.addWindowFocusListener(new FocusHandler(this));	 
	}
	
    /*
     * Capture key overrides
     */
    @Override
    public boolean handleKey(KeyEvent ke) {
        final int e = ke.getKeyCode();
        switch (e) {
        case KeyEvent.VK_CONTROL:
            return true;
        default:
            break;
        }
        return true;
    }
    
	/*
	 * MouseListener overrides
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {

		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	/*
	 * ModelSource method overrides
	 */
	@Override
	public void onEventA(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventB(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventC(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventD(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventE(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventF(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventG(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventH(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventI(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventJ(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventK(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventL(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventM(CalendarItemEvent e) {
		
		ModelSource[] view = null;
		
		int[] flagsSet = AbsenceEditor.getFlags();
		
		view = this.getUiListeners();
		int index = 0;
		
		// Without flags the first listener is notified before the bounds check
		if (flagsSet == null) {
			view[index++].onEventM(e);
		}
		for (; index < view.length; index++) {
				view[index].onEventM(e);
		}
	}

	@Override
	public void onEventN(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventO(CalendarItemEvent e) {
		
		ModelSource[] view = null;
		
    	int[] flagsSet = AbsenceEditor.getFlags();
		
		view = this.getUiListeners();
		int index = 0;
		
		// Without flags the first listener is notified before the bounds check
		if (flagsSet == null) {
			view[index++].onEventO(e);
		}
		for (; index < view.length; index++) {
				view[index].onEventO(e);
		}
	}

	@Override
	public void onEventP(CalendarItemEvent e) {
		
		ModelSource[] view = null;
		
    	AbsenceEditor.getFlags();
			
		if ((this.getUiListeners() == null) || (this.getUiListeners().length == 0))
			return;
		
		view = this.getUiListeners();
		for (ModelSource m : view) {
				m.onEventP(e);
		}
	}

	@Override
	public void onEventQ(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventR(CalendarItemEvent e) {
		
		ModelSource[] view = null;
		
    	AbsenceEditor.getFlags();
			
		if ((this.getUiListeners() == null) || (this.getUiListeners().length == 0))
			return;
		
		view = this.getUiListeners();
		for (ModelSource m : view) {
				m.onEventR(e);
		}
	}

	@Override
	public void onEventS(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventT(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventU(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventV(CalendarItemEvent e) {
		
	}

	@Override
	public void onEventW(CalendarItemEvent e) {
		
	}
	
}
