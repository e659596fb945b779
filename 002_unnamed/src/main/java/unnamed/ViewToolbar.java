/*
 * Builds a toolbar panel for a view: a mode toggle and an action button, plus dock, view and
 * option toggles when their flags allow. The constructor calls initialize, which sets an editor
 * create mode and then adds the controls in a fixed order. When the touch-screen flag is set, text
 * labels are shown and reused as tooltips. All labels, tooltips and icon names come from a static
 * string table built when the class loads. The public update methods sync each control's selection
 * and tooltip with the current settings; removeAll clears the control references.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ViewToolbar extends BaseOptionsPanel
{
	private static final long serialVersionUID = 1L;
	JToggleButton modeToggle = null;
	/**
	 * These are not created here; hookDividerButtons fills them from the split pane divider's
	 * first two child components.
	 */
	@Deprecated JButton leftDividerButton = null, rightDividerButton = null;
	private JButton actionButton = null;
    private JToggleButton dockToggle = null;
	private JToggleButton viewToggle = null;
	private JToggleButton optionToggle = null;
	private JButton spareButton = null;

	ViewToolbar(Environment environment, int panelIndex)
	{
		super(environment, panelIndex);
		initialize();
	}
	@Override
	public final boolean initialize()
	{
		getSettings().execute(EditorEvent.SET_ITEM_CREATE_MODE_CLASS, null);
		// If one add step throws, the later steps are skipped, but controls already added stay on
		// the panel.
		try
		{
			addModeToggle();
			addActionButton();
			addDockToggle();
			addViewToggle();
			addOptionToggle();
		}			
		catch (Exception e2)
		{
			Log2.logger.debug(Log2.stackTrace(e2));
			Log2.logger.error(e2.getLocalizedMessage());
			return false;
		}
		return true;
	}	
	/**
	 * Add the mode toggle to toolbar
	 */
	private void addModeToggle()
	{
		// Four icon names are passed, while the other buttons get three.
		List toggleIconFiles = ButtonFactory.iconList(strings[2],strings[14],strings[10],strings[22]);	
		Messages label = Messages.NONE;
		Messages tooltip = new Messages(strings[6]);
		// On a touch screen the text label replaces the empty label and is also used as the
		// tooltip, so both point to the same Messages object.
		if (AppFlags.TOUCH_SCREEN.isSet())
		{
			label = new Messages(strings[30]);
			tooltip = label;
		}
		modeToggle = ButtonFactory.createToggleButton(label, toggleIconFiles, getButtonSize(), "", null, tooltip, getButtonStyle());
		if (AppFlags.TOUCH_SCREEN.isSet())
		{
			modeToggle.setFont(buttonFont);
		}
		// The listener gets the same label and tooltip objects that the toggle was built with.
		ModeToggleListener listener = new ModeToggleListener(this, getSplitPane(), strings[31], modeToggle, label,tooltip);
		modeToggle.addItemListener(listener);	
		this.add(modeToggle);
	}
	/**
	 * Add the action button to toolbar
	 */
	private void addActionButton()
	{
		Messages label = Messages.NONE;
		Messages tooltip = new Messages(strings[5]);
		if (AppFlags.TOUCH_SCREEN.isSet())
		{
			label = new Messages(strings[8]);
			tooltip = label;
		}
		List actionIconFiles = ButtonFactory.iconList(strings[3], strings[28], strings[4]);
		actionButton = ButtonFactory.createButton(label, actionIconFiles, getButtonSize(), "", null, tooltip, getButtonStyle());
		if (AppFlags.TOUCH_SCREEN.isSet())
		{
			actionButton.setFont(buttonFont);
		}
		ActionButtonListener listener = new ActionButtonListener(this, SettingsRegistry.getActionContext(), strings[18], actionButton);
		actionButton.addActionListener(listener);
		this.add(actionButton);
	}
	/**
	 * Add the dock toggle to toolbar
	 */
	private void addDockToggle()
	{
		// The dock toggle appears only when the touch-screen flag is off and view3D is set. A
		// toggle made earlier by createDockToggle is reused.
		if (AppFlags.TOUCH_SCREEN.isSet())
			return;
		if (!AppFlags.view3D.isSet())
			return;
		if (dockToggle == null)
			createDockToggle(); 
		this.add(dockToggle);	
		// Sets the dock layout to its current value again once the toggle is on the panel.
		SettingsRegistry.setDockLayout(SettingsRegistry.getDockLayout());
	}
	/**
	 * Add the view toggle to toolbar
	 */
	private void addViewToggle()
	{
		if (AppFlags.TOUCH_SCREEN.isSet())
			return;
		// The view toggle is always created here, but it is wired and added only when
		// shouldShowViewToggle allows. So getViewToggle can return a button that is not on the
		// panel.
		List iconFiles = ButtonFactory.iconList(strings[15],strings[20],strings[23]);	
		viewToggle = ButtonFactory.createToggleButton(Messages.NONE, iconFiles, getButtonSize(), "", null, new Messages(strings[7]), getButtonStyle());
		if (shouldShowViewToggle())
		{
			viewToggle.addActionListener(e -> SettingsRegistry.toggleView());	
			this.add(viewToggle);
		}		
	}
	/**
	 * Whether the options toggle should be shown
	 */
	private boolean shouldShowControls()
	{		
		// A DISTRIB edition without registration drops MSCREATOR from the flags that enable the
		// options toggle.
		if (EditionValidator.getMode().equals(EdfMode.DISTRIB) && !SettingsRegistry.getApplication().isRegistered())
			return AppFlags.anySet(AppFlags.TOUCH_SCREEN, AppFlags.SMART_ONLY);
		else 
			return AppFlags.anySet(AppFlags.TOUCH_SCREEN, AppFlags.MSCREATOR,AppFlags.SMART_ONLY);
	}
	private void addOptionToggle()
	{				
		if (!shouldShowControls())				
			return;													
		Messages options = new Messages(strings[1]);
		optionToggle = ButtonFactory.createToggleButton(null, ButtonFactory.iconList(strings[21],strings[11],strings[16]),
				getButtonSize(), "", null, options, getButtonStyle());
		// The toggle exists whenever controls are shown, but it is wired and added only when
		// keyRepeat is set.
		if (GraphicsSettings.keyRepeat)
		{
			optionToggle.addActionListener(e -> SettingsRegistry.getApplication().showOptions());	
			this.add(optionToggle);
		}
	}

	public void updateOptionToggle()
	{
		// The toggle is null when addOptionToggle returned early or after removeAll.
		if (optionToggle != null)
		{
			optionToggle.setSelected(getSettings().isOptionsShown());
		}
	}
	@Override
	public void removeAll() 
	{
		// Clearing the references makes the null-guarded update methods skip their work. A later
		// initialize builds fresh controls, because addDockToggle sees dockToggle as null.
		super.removeAll();
		modeToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		this.actionButton = null;
	    this.dockToggle = null;
		this.viewToggle = null;
		this.optionToggle = null;
	}
	private boolean shouldShowViewToggle()
	{
		return (GraphicsSettings.lowLatency && !AppFlags.TOUCH_SCREEN.isSet());
	}
	@Deprecated
	public JToggleButton getViewToggle() 
	{
		return viewToggle;
	}
	public void hookDividerButtons() 
	{
		// The inverted state is captured before hooking; when a Diagnostics instance exists, the
		// flag is flipped relative to that captured value.
		boolean t = BaseOptionsPanel.isInverted();
		// Requires a BasicSplitPaneUI whose divider has JButtons at child positions 0 and 1, or
		// the casts throw ClassCastException.
		BasicSplitPaneUI  ui = (BasicSplitPaneUI)this.getSplitPane().getUI();     
		leftDividerButton = (JButton)(ui.getDivider().getComponent(0));
		leftDividerButton.setVisible(true);
		leftDividerButton.setToolTipText(Localizer.translate(strings[19]));
		leftDividerButton.addActionListener(new LeftDividerListener(this, SettingsRegistry.getActionContext(), strings[12], leftDividerButton));
		leftDividerButton.addMouseListener(new LeftDividerMouseAdapter(this));	
		rightDividerButton = (JButton)(ui.getDivider().getComponent(1));
		// The left button starts visible and the right one hidden.
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(Localizer.translate(strings[26]));
		rightDividerButton.addActionListener(new RightDividerListener(this, SettingsRegistry.getActionContext(), strings[12], rightDividerButton));
		rightDividerButton.addMouseListener(new RightDividerMouseAdapter(this));
		if (Diagnostics.current() != null)
		{
			BaseOptionsPanel.setInverted(!t);
		}
	}
	public void createDockToggle()
	{
		// Resetting first means that when there are no dockables, dockToggle stays null.
		dockToggle = null;
		if (CollectionUtil.isEmpty(SettingsRegistry.getDockables()))
			return;
		// Only the first dockable is bound to the toggle.
		final ViewDockable dockable = SettingsRegistry.getDockable(0);
		List iconFiles = ButtonFactory.iconList(strings[25], strings[13], strings[33]);
		// VERY_LOW quality chooses strings[29] for the tooltip; every other level chooses
		// strings[9].
		Messages tooltip = new Messages(getSettings().getQuality() == QualityLevel.VERY_LOW ? strings[29] : strings[9]);
		dockToggle = ButtonFactory.createToggleButton(Messages.NONE, iconFiles, getButtonSize(), "", null, tooltip, getButtonStyle());
		if (dockToggle == null)
			return;
		// The initial selection shows whether the dockable currently has a dock parent.
		dockToggle.setSelected(dockable.getDockParent() != null);
    	dockToggle.addActionListener(e -> {
    		// Suppression is read at click time. When the toggle is selected and suppression is
    		// on, the handler returns after docking, keeping the strings[24] tooltip.
    		boolean t = BaseOptionsPanel.isSuppressed();
    		if (dockToggle.isSelected())
    		{
    			dockable.dock();
    			dockToggle.setToolTipText(Localizer.translate(strings[24]));
    			if (t) return;
    		}
			dockToggle.setToolTipText(Localizer.translate(strings[32]));
			dockable.undock();        			
		});   
	}
    /**
     * 
     * @param selected
     */
    public void setDockSelected(boolean selected) 
    {
    	if (dockToggle != null)
    	{
    		dockToggle.setSelected(selected);	
    	}
    }
	public void updateViewToggle() 
	{
		boolean t = BaseOptionsPanel.isSuppressed();
		// Does nothing without a view toggle or a current AppContext2.
		if (this.viewToggle == null || AppContext2.current() == null)
			return;	
		else
		{
			Environment bnd = AppContext2.current().getEnvironment();
			this.viewToggle.setSelected(bnd.isActive());        		
			if (this.viewToggle.isSelected())
			{
				this.viewToggle.setToolTipText(Messages.format(strings[17]));
				// A selected toggle keeps the strings[17] tooltip only while suppression is on;
				// otherwise the strings[27] tooltip replaces it.
				if (t) return;
			}
			this.viewToggle.setToolTipText(Messages.format(strings[27]));
		}        		      		
	}
	public void toggleMode()
	{						
    	boolean t = BaseOptionsPanel.isSuppressed();
		// Requires modeToggle, so call this only after initialize and before removeAll. The
		// selection is flipped in code, not by a user click.
		modeToggle.setSelected(!modeToggle.isSelected());		
		boolean selected = modeToggle.isSelected();		
		if (selected)
		{
			modeToggle.setToolTipText(Localizer.translate(strings[0]));
			// When selected and not suppressed, strings[19] replaces strings[0] right away.
			if (!t)
				modeToggle.setToolTipText(Localizer.translate(strings[19]));
		}
		else
			modeToggle.setToolTipText(Localizer.translate(strings[19]));
		// The new selection goes to SettingsRegistry.setMode.
		applyMode(selected);
	}	
	private void applyMode(boolean selected)
	{
		SettingsRegistry.setMode(selected);
	}

	@Override
	public boolean refresh() 
	{
		// Small text is used at every quality except VERY_LOW. Only the dock toggle is restyled.
		boolean useSmallText = getSettings().getQuality() != QualityLevel.VERY_LOW;
		if (this.dockToggle != null)
		{
			this.applyStyle(dockToggle, getSettings().getToolbarStyle(), useSmallText);
		}
		return true;
	}
	/**
	 * A table of 34 entries, indexed throughout the class for labels, tooltips and icon names.
	 */
	private static final String[] strings;
	static
	{
		// decodes the string table
		String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first pass starts with 36-character chunks and key 74; the second pass uses 24 and
		// 91.
		int chunkLength = 36;
		int position = -1;
		int key = 74;
		boolean lastPart = false;
		while (true)
		{
			// Pre-incrementing skips the length character that comes before each chunk after the
			// first.
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by index. Each character is XORed with key
				// ^ mask; for example, index 8 gives 8 % 7 = 1, so mask 6, and in the first pass
				// 74 ^ 6 = 76.
				switch (index % 7)
				{
					case 0:
						mask = 118;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 68;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// Each result fills the next slot in order and is interned.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// While input remains, the character at the current position sets the next chunk's
			// length.
			if (position < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			// The second pass ends the loop; the first pass resets the state for the second.
			if (lastPart)
				break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = 24;
			position = -1;
			key = 91;
			lastPart = true;
		}
		// The field is assigned once, after both passes finish.
		strings = decoded;
	}	
}
