/*
 * Builds and keeps up to date a horizontal Swing toolbar that drives a Viewer3D controller. The
 * constructor assembles radio, toggle and push buttons and a status label once. refresh() then
 * works out their visibility, enablement, selection, tooltips and status text from the
 * controller's selected shape. The first four radio buttons call applySelection, which writes view
 * mode, mode and tool into the controller, resets the view and calls refresh. Texts, icon names
 * and font names come from a static string table filled by the class initializer. The static debug
 * flag decides whether refresh applies its release-only restrictions.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class MainToolBarPanel {
	Viewer3D controller;
	private JToolBar toolBar;
	private JRadioButton firstRadio = null;
	private JRadioButton secondRadio = null;
	private JRadioButton thirdRadio = null;
	private JRadioButton fourthRadio = null;
	private JRadioButton fifthRadio = null;
	private JRadioButton sixthRadio = null;
	private JRadioButton seventhRadio = null;
	private JRadioButton eighthRadio = null;
	private JRadioButton ninthRadio = null;
	private JRadioButton tenthRadio = null;
	
	private JButton primaryButton = null;
	private JButton secondaryButton = null;
	private JButton tertiaryButton = null;
	private JButton quaternaryButton = null;
	
	private JButton closeButton = null;

	private JLabel statusLabel = null;
	private ProgressPanel stateHolder = new ProgressPanel();
	
	/**
	 * Set only at the very end of buildToolBar; refresh returns at once while it is false, so
	 * calls made before the buttons exist change nothing.
	 */
	private boolean built = false;
	/**
	 * Stays null until the copy menu item is first used; it is then set to the system clipboard.
	 */
	private Clipboard clipboard = null;
	
	public JToolBar getToolBar() {
		return toolBar;
	}
	
	/**
	 * The toolbar is built eagerly here, so the controller must already answer getTool, getMode,
	 * getSelected and isLabelsEnabled when this panel is constructed.
	 */
	public MainToolBarPanel(Viewer3D controller) {
		this.controller = controller;
		toolBar = buildToolBar();
	}
	
	private JToolBar buildToolBar() {
		JToolBar toolBar = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		
		String basePath = strings[42];
		// The same size value goes to every button and every disabled icon, so all controls match.
		int iconSize = 26;
		
		JToolBar toolPanel0 = new JToolBar();
		toolPanel0.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		String someCommon = basePath + strings[5];
		JRadioButton rb = ButtonFactory.createRadioButton(Messages.DEFAULT,
				ButtonFactory.createIcon(strings[61], strings[56], strings[35]),
				someCommon, null, null, new Messages(strings[37]), iconSize);
		// The first two radios switch to view mode 1 with mode 1 or 2 and keep the controller's
		// current tool. The next two switch to view mode 2, keep the current mode, and set tool 2
		// or tool 1.
		rb.addActionListener(event -> applySelection(1, 1, controller.getTool()));
		toolPanel0.add(rb);
		firstRadio = rb;
		
		rb = ButtonFactory.createRadioButton(Messages.DEFAULT,
				ButtonFactory.createIcon(strings[65], strings[29], strings[12]),
				someCommon, null, null, new Messages(strings[54]), iconSize);
		rb.addActionListener(event -> applySelection(1, 2, controller.getTool()));
		rb.setDisabledIcon(IconLoader.load(someCommon, strings[8], iconSize));
		toolPanel0.add(rb);
		secondRadio = rb;
		
		rb = ButtonFactory.createRadioButton(Messages.DEFAULT,
				ButtonFactory.createIcon(strings[30], strings[70], strings[62]),
				someCommon, null, null, new Messages(strings[36]), iconSize);
		rb.addActionListener(event -> applySelection(2, controller.getMode(), 2));
		toolPanel0.add(rb);
		thirdRadio = rb;
		
		rb = ButtonFactory.createRadioButton(Messages.DEFAULT,
				ButtonFactory.createIcon(strings[4], strings[27], strings[76]),
				someCommon, null, null, new Messages(strings[51]), iconSize);
		rb.addActionListener(event -> applySelection(2, controller.getMode(), 1));
		toolPanel0.add(rb);
		fourthRadio = rb;
		
		JRadioButton tb = ButtonFactory.createToggleButton(Messages.DEFAULT,
				strings[59], strings[59], strings[59], strings[59],
				basePath, null, new FifthRadioAction(this, ""), new Messages(strings[74]), iconSize);
		toolPanel0.add(tb);
		fifthRadio = tb;
		// The first three toggles start selected, the fourth follows the controller's labels
		// setting, and the last two start unselected.
		fifthRadio.setSelected(true);
		
		tb = ButtonFactory.createToggleButton(Messages.DEFAULT,
				strings[10], strings[50], strings[50], strings[50],
				basePath, null, new SixthRadioAction(this, ""), new Messages(strings[18]), iconSize);
		toolPanel0.add(tb);
		sixthRadio = tb;
		sixthRadio.setSelected(true);
		
		tb = ButtonFactory.createToggleButton(Messages.DEFAULT,
				strings[38], strings[38], strings[38], strings[38],
				basePath, null, new SeventhRadioAction(this, ""), new Messages(strings[80]), iconSize);
		toolPanel0.add(tb);
		seventhRadio = tb;
		seventhRadio.setSelected(true);
		
		tb = ButtonFactory.createToggleButton(Messages.DEFAULT,
				strings[66], strings[16], strings[44], strings[6],
				basePath, null, new EighthRadioAction(this, ""), new Messages(strings[32]), iconSize);
		toolPanel0.add(tb);
		eighthRadio = tb;
		eighthRadio.setSelected(controller.isLabelsEnabled());
		
		tb = ButtonFactory.createToggleButton(Messages.DEFAULT,
				strings[7], strings[7], strings[7], strings[7],
				basePath, null, new NinthRadioAction(this, ""), new Messages(strings[13]), iconSize);
		toolPanel0.add(tb);
		ninthRadio = tb;
		
		tb = ButtonFactory.createToggleButton(Messages.DEFAULT,
				strings[69], strings[69], strings[69], strings[69],
				basePath, null, new TenthRadioAction(this, ""), new Messages(strings[52]), iconSize);
		toolPanel0.add(tb);
		tenthRadio = tb;
		
		toolBar.add(toolPanel0);
		toolBar.addSeparator();
		
		JToolBar toolPanel1 = new JToolBar();
		toolPanel1.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		toolPanel1.addSeparator();
		
		controller.getSelected();
		
		JButton b = ButtonFactory.createButton(Messages.DEFAULT,
				strings[17], strings[17], strings[17], strings[17],
				basePath, null, new PrimaryButtonAction(this, ""), new Messages(strings[82]), iconSize);
		// Each of the four action buttons starts enabled only when this feature flag is on;
		// refresh can later enable or disable them from the shape's state, whatever the flag says.
		b.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		toolPanel1.add(b);
		toolPanel1.addSeparator();
		primaryButton = b;
		primaryButton.setDisabledIcon(IconLoader.load(basePath, strings[72], iconSize));
		
		b = ButtonFactory.createButton(Messages.DEFAULT,
				strings[77], strings[77], strings[77], strings[77],
				basePath, null, new SecondaryButtonAction(this, ""), new Messages(strings[78]), iconSize);
		b.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		toolPanel1.add(b);
		toolPanel1.addSeparator();
		secondaryButton = b;
		secondaryButton.setDisabledIcon(IconLoader.load(basePath, strings[53], iconSize));
		
		b = ButtonFactory.createButton(Messages.DEFAULT,
				strings[73], strings[39], strings[75], strings[15],
				basePath, null, new TertiaryButtonAction(this, ""), new Messages(strings[19]), iconSize);
		b.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		toolPanel1.add(b);
		toolPanel1.addSeparator();
		tertiaryButton = b;
		tertiaryButton.setDisabledIcon(IconLoader.load(basePath, strings[22], iconSize));
		
		b = ButtonFactory.createButton(Messages.DEFAULT,
				strings[68], strings[71], strings[60], strings[28],
				basePath, null, new QuaternaryButtonAction(this, ""), new Messages(strings[0]), iconSize);
		b.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		toolPanel1.add(b);
		toolPanel1.addSeparator();
		quaternaryButton = b;
		quaternaryButton.setDisabledIcon(IconLoader.load(basePath, strings[63], iconSize));

		toolBar.add(toolPanel1);

		b = ButtonFactory.createButton(Messages.DEFAULT,
				strings[33], strings[33], strings[33], strings[33],
				basePath, null, new CloseButtonAction(this, ""), new Messages(strings[23]), iconSize);
		// The glue takes up the spare width, which pushes the close button and the status label to
		// the right end.
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(b);
		closeButton = b;
		
		statusLabel = new JLabel(strings[64]);
		statusLabel.setFont(new Font(strings[20], Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		// Passing true means the copy action trims the label text before placing it on the
		// clipboard.
		addCopyMenu(statusLabel, Messages.format(strings[67], new Object[0]), true);
		toolBar.add(statusLabel);
		
		built = true;
		
		toolBar.invalidate();
		return toolBar;
	}

	/**
	 * The label text is read when the item is chosen, not when the menu is built, so the copy
	 * always reflects the status text as it is at that moment.
	 */
	private void addCopyMenu(JLabel statusLabel, String copyTitle, boolean cutOffFileName) {
		JPopupMenu popupMenu = new JPopupMenu();
		addPopupTrigger(statusLabel, popupMenu);
		
		JMenuItem copyItem = new JMenuItem(copyTitle);
		copyItem.addActionListener(event -> {
			String fullString = statusLabel.getText();
			String finalString = fullString;
			
			if (cutOffFileName) {
				// When the marker is present, the text up to and including the first separator is
				// dropped, so A+separator+B becomes B. If the separator is absent, indexOf gives
				// -1, substring(0) keeps the whole text.
				if (finalString.contains(strings[9])) {
					int slashIndex = finalString.indexOf(strings[45]);
					String finalString0 = finalString.substring(slashIndex + 1);
					finalString = finalString0;
				}
				
				if (finalString.contains("")) {
					String finalString0 = finalString.substring(0, finalString.indexOf("")); 
					finalString = finalString0;
				}
			}
			
			// Surrounding whitespace is trimmed. The clipboard is given a null owner, so no
			// callback runs when another program replaces the contents.
			String trimmedString = finalString.trim();
			
			StringSelection stringSelection = new StringSelection(trimmedString);
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, null);
		});
		popupMenu.add(copyItem);
	}
	
	private static void addPopupTrigger(Component component, JPopupMenu popupMenu) {
		component.addMouseListener(new PopupListener(popupMenu));
	}
	
	public void refresh() {
		// The release state is read before the built check and is used by every branch below.
		boolean deployMode = isRelease();
		if (!built) {
			return;
		}

		AbstractShape ui = controller.getSelected();

		// Everything is made visible first, so with no selected shape the method returns with the
		// full toolbar showing.
		firstRadio.setVisible(true);
		secondRadio.setVisible(true);
		thirdRadio.setVisible(true);
		fourthRadio.setVisible(true);
		fifthRadio.setVisible(true);
		sixthRadio.setVisible(true);
		seventhRadio.setVisible(true);
		eighthRadio.setVisible(true);
		ninthRadio.setVisible(true);
		tenthRadio.setVisible(true);
		
		
		primaryButton.setVisible(true);
		secondaryButton.setVisible(true);
		quaternaryButton.setVisible(true);
		tertiaryButton.setVisible(true);
		
		closeButton.setVisible(true);

		statusLabel.setVisible(true);
		
		if (ui == null) {
			return;
		}
		
		geom.Vector3 dir = ui.getDirection();
		// This is an exact comparison. A direction with y = -1.0 counts as vertical and gets the
		// alternate tooltips, while y = 0.999 does not.
		boolean shouldAngle = Math.abs(dir.y) == 1.0;
		
		if (shouldAngle) {
			thirdRadio.setToolTipText(Messages.format(strings[79], new Object[0]));
			fourthRadio.setToolTipText(Messages.format(strings[24], new Object[0]));
		}
		// outside release mode the default tooltips are applied as well
		if (!shouldAngle || !deployMode) {
			// This block runs after the one above, so with debug on its tooltips replace the
			// vertical ones.
			thirdRadio.setToolTipText(Messages.format(strings[34], new Object[0]));
			fourthRadio.setToolTipText(Messages.format(strings[41], new Object[0]));
		}
		
		boolean firstViewMode = controller.getViewMode() == 1;
		if (firstViewMode) {
			String str = ui.getTypeName();

			// In release mode these type names disable the second radio. With debug on, it is
			// switched back on immediately.
			if (str.equals(strings[57]) || str.equals(strings[58])
					|| str.equals(strings[2]) || str.equals(strings[25]) || str.equals(strings[46])) {
				secondRadio.setEnabled(false);
				if (!deployMode) {
					secondRadio.setEnabled(true);
				}
			} else {
				secondRadio.setEnabled(true);
			}

			// Exactly one of the first two radios ends up selected. For example, mode 2 selects
			// the second radio and clears the first.
			firstRadio.setSelected(controller.getMode() == 1);
			secondRadio.setSelected(controller.getMode() != 1);
			
			thirdRadio.setSelected(false);
			fourthRadio.setSelected(false);
		}
		// outside release mode the default selection is applied as well
		if (!firstViewMode || !deployMode) {
			// Because this runs last, with debug on it replaces the view-mode-1 selection set
			// above. The third radio is then selected only for tool 2 and the fourth only for tool
			// 1.
			firstRadio.setSelected(false);
			secondRadio.setSelected(false);
			
			thirdRadio.setSelected(controller.getTool() == 2);
			fourthRadio.setSelected(controller.getTool() == 1);
		}
		
		// A shape that cannot be picked hides the six toggles and three of the action buttons. The
		// primary button and the status label always stay visible.
		boolean selectable = ui.isPickable();
		fifthRadio.setVisible(selectable);
		sixthRadio.setVisible(selectable);
		seventhRadio.setVisible(selectable);
		eighthRadio.setVisible(selectable);
		ninthRadio.setVisible(selectable);
		tenthRadio.setVisible(selectable);
		
		secondaryButton.setVisible(selectable);
		quaternaryButton.setVisible(selectable);
		tertiaryButton.setVisible(selectable);
		
		closeButton.setVisible(selectable);
		
		String loadMessage = ui.getDisplayName();
		String iTitle = ui.getDisplayName();
		String staticTitle = strings[43];
		// Display names that start with the fixed prefix show a fixed message instead of the name
		// itself.
		if (iTitle.startsWith(staticTitle)) {
			loadMessage = strings[55];
		}
		
		// The baseline width is 50, and it is widened to 100 only in the loaded branch below.
		secondaryButton.setMinimumSize(new Dimension(50, 40));
		// Flag 2 marks the shape as loaded. When it is missing, three buttons are disabled, and
		// the status is shown in gray italic (style 2) with an extra suffix.
		boolean loaded = ui.hasFlag((byte) 2);
		if (!loaded) {
			primaryButton.setEnabled(false);
			primaryButton.setToolTipText(Messages.format(strings[11], new Object[0]));
			
			secondaryButton.setEnabled(false);
			secondaryButton.setToolTipText(Messages.format(strings[21], new Object[0]));
			
			quaternaryButton.setEnabled(false);
			
			// The status text is the message, the separator, then the shape detail. The tooltip
			// copies the text, so long text can still be read in full.
			statusLabel.setText(loadMessage + strings[45] + ui.getDetail()
					+ Messages.format(strings[31], new Object[0]));
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[47], 2, 14));
			statusLabel.setForeground(Color.GRAY);
		}
		// outside release mode the loaded state is applied as well
		if (loaded || !deployMode) {
			// With debug on, this runs even for unloaded shapes and overwrites the gray state set
			// above with enabled buttons and bold black text (style 1).
			primaryButton.setEnabled(true);
			primaryButton.setToolTipText(Messages.format(strings[49], new Object[0]));
			secondaryButton.setEnabled(true);
			secondaryButton.setToolTipText(Messages.format(strings[81], new Object[0]));
			
			quaternaryButton.setEnabled(true);
			statusLabel.setText(loadMessage + strings[45] + ui.getDetail());
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[47], 1, 14));
			statusLabel.setForeground(Color.BLACK);

			secondaryButton.setMinimumSize(new Dimension(100, 40));
		}
		// The tertiary button is never enabled here. It keeps its earlier enabled state unless the
		// check below switches it on.
		tertiaryButton.setMinimumSize(new Dimension(50, 40));

		String str = ui.getTypeName();
		// Only a shape that is both loaded and complete, and whose type is one of two names,
		// enables the tertiary button and widens it to 100.
		boolean se = ui.hasFlag((byte) 2) && ui.isComplete();
		if (se) {
			if (str.equals(strings[57]) || str.equals(strings[25])) {
				tertiaryButton.setEnabled(true);
				tertiaryButton.setToolTipText(Messages.format(strings[3], new Object[0]));
				tertiaryButton.setMinimumSize(new Dimension(100, 40));
			}
		}
	}
	
	/**
	 * For view mode 1, some selected shape types force mode 1 whatever the caller passed. For
	 * example, applySelection(1, 2, t) stores mode 1 for those types.
	 */
	public void applySelection(int viewMode, int mode, int tool) {
		AbstractShape ui = controller.getSelected();
		if (ui != null && viewMode == 1) {
			String str = ui.getTypeName();

			if (str.equals(strings[48]) || str.equals(strings[26]) ||
					str.equals(strings[40]) || str.equals(strings[1])
					|| str.equals(strings[14])) {
				mode = 1;
			}
		}

		// All three values are stored before resetView and refresh, so both see the new state.
		controller.setViewMode(viewMode);
		controller.setMode(mode);
		controller.setTool(tool);
		
		controller.resetView();
		refresh();
	}
	
	/**
	 * Starts false and is set false again by the initializer, so the class is in release mode
	 * unless setDebug(true) is called later.
	 */
	private static boolean debugFlag = false;
	public static void setDebug(boolean yesNo) {
		debugFlag = yesNo;
	}
	public static boolean isDebug() {
		return debugFlag;
	}
	/**
	 * Simply the negation of isDebug.
	 */
	public static boolean isRelease() {
		if (!isDebug()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Holds every text, icon name and font name used above; it is filled once by the initializer
	 * and indexed by fixed positions.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		// The table has 83 slots. count advances by one for each decoded chunk, so the input must
		// contain at most 83 chunks.
		String[] decoded = new String[83];
		int count = 0;
		setDebug(false);
		String data = "";
		int length = data.length();
		// Each chunk is preceded by one character whose code gives the chunk's length; the value
		// here is the length of the first chunk.
		char partLength = '!';
		int pos = -1;
		chunks:
		while (true) {
			int key = 10;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int phase = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int n = 0;
				do {
					int mask;
					// The mask cycles through seven fixed values by character position, so
					// characters 0 and 7 share the same mask.
					switch (n % 7) {
						case 0:
							mask = 38;
							break;
						case 1:
							mask = 51;
							break;
						case 2:
							mask = 84;
							break;
						case 3:
							mask = 41;
							break;
						case 4:
							mask = 47;
							break;
						case 5:
							mask = 101;
							break;
						default:
							mask = 79;
							break;
					}
					// Each character is XORed with the pass key combined with the position mask.
					// XOR undoes itself, so applying it again restores the input.
					chars[n] = (char) (chars[n] ^ (key ^ mask));
					n++;
				} while (n < chars.length);
				String value = new String(chars).intern();
				// Phase -1 reads the first data block with key 10. When it is used up, the loop
				// moves to a second block with key 113 and phase 0, and the end of that block
				// publishes the table and leaves both loops.
				switch (phase) {
					case 0:
						decoded[count++] = value;
						// The position moves past the chunk; if data remains, the next character
						// gives the next chunk's length.
						if ((pos += partLength) < length) {
							partLength = data.charAt(pos);
							break;
						}
						strings = decoded;
						break chunks;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < length) {
							partLength = data.charAt(pos);
							continue chunks;
						}
						data = "";
						length = data.length();
						partLength = ' ';
						pos = -1;
						break;
				}
				key = 113;
				pos++;
				part = data.substring(pos, pos + partLength);
				phase = 0;
			}
		}
	}
}
