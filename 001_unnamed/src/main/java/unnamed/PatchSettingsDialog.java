/*
 * Builds and runs a modal Swing dialog that edits one PatchSettings object for a demo mode.
 * showPatchDialog accepts three modes, builds the dialog and, if OK closes it, applies the edited
 * settings through AppSettings and repaints the main canvas. The constructor builds every control
 * and only then loads the stored settings, because loading writes into those controls. The color
 * chooser writes picked colors into the settings object at once. confirmChanges copies the
 * remaining control values into it when OK is pressed. The state field and the radio selection
 * decide which controls are enabled, and the UI's keys and layout constraints come from the
 * STRINGS table decoded at class load.
 */
package unnamed;

import core.AppSettings;
import demo.MainWindow;
import model.DemoMode;
import model.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/** 
 * Can display a dialog for creating or editing {@link PatchSettings}.
 */
public class PatchSettingsDialog extends JDialog {

	/** 
	 * Displays a settings dialog for a patch and returns whether the user confirmed.
	 * @param owner component that owns the current modal dialog
	 * @param demoMode {@link DemoMode#VIRTUAL}, {@link DemoMode#DEMO_PATCH} or
	 * {@link DemoMode#DEMO_HQ_FLATTEN}
	 * @param flatten unused
	 * @return true if the user confirmed a dialog with {@code demoMode}
	 */
	public static boolean showPatchDialog(Window owner, DemoMode demoMode, boolean flatten) {
	
		// Only these three modes open the dialog; any other mode is logged and reported as not
		// confirmed without building a dialog.
		switch (demoMode) {
			case VIRTUAL :
			case DEMO_PATCH :
			case DEMO_HQ_FLATTEN :
				break;
			default :
				Log.log.error(STRINGS[28] + demoMode);
				return false;
		}
		
		// The dialog is application-modal, so showDialog blocks here until the dialog is hidden.
		PatchSettingsDialog dialog = new PatchSettingsDialog(owner, demoMode);
		// The result is OK only when the dialog's OK handler closes it. Closing the window or
		// using the flatten button leaves the result at CANCEL.
		if (dialog.showDialog() == JOptionPane.OK_OPTION) {
			PatchSettings settings = dialog.getSettings();
			// The OK handler has already applied these settings with the manager's apply-to-all
			// flag. Here the manager is refreshed first and the same object is applied again with
			// the flag false.
			AppSettings.getInstance().refresh();
			saveSettings(settings, false);
			return true;
		}
		return false;
	}
	
	private static final long serialVersionUID = 1L;
	
	/** Settings edited in this dialog. */
	private PatchSettings settings = null;
	
	private JColorChooser colorChooser; // single instance for both color buttons
	/** Color button for the first color. */
	private JButton primaryColorButton;
	/** Color button for the second color. */
	private JButton secondaryColorButton;
	/** Target to which the {@link #colorChooser} will store the selected color when closed: 0 first, 1 second button. */
	private int colorTarget;
	
	/** Contains all patch mode buttons. */
	private final ButtonGroup modeGroup = new ButtonGroup();
	
	/** Value of {@link JOptionPane#OK_OPTION} or {@link JOptionPane#CANCEL_OPTION}. */
	private int result = JOptionPane.CANCEL_OPTION;
	
	/** Mode the dialog was opened for. */
	private DemoMode mode = DemoMode.VIRTUAL;
		
	/**
	 * Controls read by loadSettings and confirmChanges; all are created by the add methods before
	 * loadSettings runs.
	 */
	private JSlider scaleSlider;
	private JRadioButton disabledRadio;
	private JRadioButton virtualRadio;
	private JRadioButton augmentRadio;
	private JRadioButton demoRadio;
	private JTextField firstValueField;
	private JLabel firstValueLabel;
	private JTextField secondValueField;
	private JLabel secondValueLabel;
	private DoubleSlider thresholdSlider;
	private DoubleSlider gammaSlider;
	private DoubleSlider contrastSlider;
	private JSlider levelSlider;
	private JTextArea infoArea;
	private JLabel statusLabel;
	
	/** 
	 * State of the dialog; 0 means the settings are available for editing.
	 */
	private int state = 0;
	
	/** Applies the settings and closes the dialog. */
	private JButton okButton;
	/** Start HQ flattening or close the dialog if flattening is not possible. */
	private JButton flattenButton;
	/** Set default settings for the current patch. */
	private JButton resetButton;
	/** Cached localized OK button text. */
	private String okText;
	/** Cached localized flatten button text. */
	private String flattenText;
	/** Settings manager used by this dialog. */
	private AppSettings patchManager;
	
	/** 
	 * local string container
	 */
	private static final String[] STRINGS;
	static {
		// Fills the string table from two packed sources, one after the other. The count keeps
		// running across both, so the second source's entries follow the first source's entries.
		String[] strings = new String[84];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first part has a fixed length. Each later part's length is the character value that
		// comes right after the previous part, and pos steps over that length character before the
		// next substring.
		int partLength = 8;
		int pos = -1;
		while (true) {
			pos++;
			strings[count++] = decode(packed.substring(pos, pos + partLength), 100);
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		// The second source starts with its own fixed part length and decodes with a different
		// seed.
		partLength = 31;
		pos = -1;
		while (true) {
			pos++;
			strings[count++] = decode(packed.substring(pos, pos + partLength), 16);
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		STRINGS = strings;
	}
	
	/**
	 * Decodes one part of the packed string table.
	 */
	private static String decode(String part, int seed) {
		char[] chars = part.toCharArray();
		int pos = 0;
		// parts of at most one character are decoded without a length check
		boolean first = chars.length <= 1;
		while (first || pos < chars.length) {
			first = false;
			int key;
			// The key cycles with the character index modulo 7, so characters 0, 7, 14 and so on
			// share a key.
			switch (pos % 7) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 78;
					break;
				case 4:
					key = 10;
					break;
				case 5:
					key = 5;
					break;
				default:
					key = 6;
					break;
			}
			// Each character is XORed with the seed XORed with the positional key. The same
			// operation applied twice restores the input.
			chars[pos] = (char) (chars[pos] ^ (seed ^ key));
			pos++;
		}
		// Decoded strings are interned, so equal entries share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Creates the dialog for the given mode.
	 * @param owner component that owns the dialog
	 * @param demoMode mode of the edited patch
	 */
	public PatchSettingsDialog(Window owner, DemoMode demoMode) {
		// The title is the mode's display name followed by a localized suffix. APPLICATION_MODAL
		// blocks input to the application's other windows while the dialog is visible.
		super(owner, demoMode.getDisplayName() + Messages.getString(STRINGS[57], new Object[0]),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.mode = demoMode;
		patchManager = AppSettings.getInstance();
		okText = Messages.getString(STRINGS[32], new Object[0]);
		flattenText = Messages.getString(STRINGS[71], new Object[0]);		
		
		// One chooser serves both color buttons, and its preview panel is replaced by an empty
		// panel. The chooser keeps its last selection, so it reopens showing the last picked
		// color, not the button's current color.
		colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		
		getContentPane().setLayout(new MigLayout("", STRINGS[41], STRINGS[14]));
		
		// MigLayout places components in the order they are added, so these calls fix the visual
		// order of the rows.
		addInfoArea();
		addScaleControls();
		addValueFields();
		addModeButtons();
		addColorButtons();
		addGammaSlider();
		addContrastSlider();
		addLevelSlider();
		addThresholdSlider();
		addActionButtons();		
		
		// The dialog is packed and centered before the settings are loaded; loading changes values
		// but does not resize the dialog.
		pack();
		setLocationRelativeTo(owner);
		
		// A new PatchSettings is built from the stored settings for this mode, so edits touch only
		// the copy until saveSettings runs. In the demo modes, loadSettings writes a patch count
		// into infoArea, and updateInfo then replaces that text whenever it gets a non-null info
		// string.
		loadSettings(new PatchSettings(AppContext.getInstance().getSettings(mode)));
		updateInfo();
		updateEnabledStates();
	}
	
	/**
	 * add the status label and scale slider to the window
	 */
	private void addScaleControls() {
		String scaleTip = Messages.getString(STRINGS[73], new Object[0]);
		statusLabel = new JLabel(Messages.getString(STRINGS[80], new Object[0]) + "");
		getContentPane().add(statusLabel, STRINGS[58]);
		statusLabel.setToolTipText(scaleTip);
		// Scale ranges from 1 to 128. setValue(0) is clamped by the slider model to the minimum,
		// so the slider starts at 1.
		scaleSlider = new JSlider(1, 128);
		scaleSlider.setToolTipText(scaleTip);
		scaleSlider.setValue(0);
		getContentPane().add(scaleSlider, STRINGS[23]);
		// The slider's value display appends a fixed suffix to the integer value.
		ComponentFactory.setSliderUi(scaleSlider, value -> value + STRINGS[53]);
		scaleSlider.addChangeListener(new SliderChangeListener(this));
	}
	
	private void addValueFields() {		
		String firstValueTip = Messages.getString(STRINGS[77], new Object[0]);		
		firstValueLabel = new JLabel(Messages.getString(STRINGS[67], new Object[0]) + STRINGS[8]);
		getContentPane().add(firstValueLabel, STRINGS[24]);
		firstValueLabel.setToolTipText(firstValueTip);
		firstValueField = new JTextField();
		firstValueField.setToolTipText(firstValueTip);
		// Ten columns set only the preferred width; the field still accepts any text, and
		// confirmChanges checks it.
		firstValueField.setColumns(10);
		getContentPane().add(firstValueField, STRINGS[5]);
		String secondValueTip = Messages.getString(STRINGS[52], new Object[0]);
		secondValueLabel = new JLabel(Messages.getString(STRINGS[60], new Object[0]) + STRINGS[42]);
		secondValueLabel.setToolTipText(secondValueTip);
		getContentPane().add(secondValueLabel, STRINGS[0]);
		secondValueField = new JTextField();
		secondValueField.setToolTipText(secondValueTip);
		secondValueField.setColumns(10);
		getContentPane().add(secondValueField, STRINGS[18]);
	}
	private void addModeButtons() {
		JLabel modeLabel = new JLabel(Messages.getString(STRINGS[64], new Object[0]) + "");
		getContentPane().add(modeLabel, STRINGS[17]);
		disabledRadio = new JRadioButton(Messages.getString(STRINGS[48], new Object[0]));
		disabledRadio.setToolTipText(Messages.getString(STRINGS[21], new Object[0]));
		modeGroup.add(disabledRadio);
		// Each radio button refreshes which value fields are enabled when the user clicks it. A
		// programmatic setSelected fires no action event, so loadSettings calls updateFieldStates
		// itself.
		disabledRadio.addActionListener(event -> {
			// Enable or disable field states
			updateFieldStates();
		});
		getContentPane().add(disabledRadio, STRINGS[51]);
		virtualRadio = new JRadioButton(Messages.getString(STRINGS[82], new Object[0]));
		virtualRadio.setToolTipText(Messages.getString(STRINGS[44], new Object[0]));
		modeGroup.add(virtualRadio);
		virtualRadio.addActionListener(event -> {
			// Enable or disable field states
			updateFieldStates();
		});
		getContentPane().add(virtualRadio, STRINGS[29]);
		augmentRadio = new JRadioButton(Messages.getString(STRINGS[47], new Object[0]));
		augmentRadio.setToolTipText(Messages.getString(STRINGS[74], new Object[0]));
		modeGroup.add(augmentRadio);
		augmentRadio.addActionListener(event -> {
			// Enable or disable field states
			updateFieldStates();
		});
		getContentPane().add(augmentRadio, STRINGS[26]);
		demoRadio = new JRadioButton(Messages.getString(STRINGS[15], new Object[0]));
		demoRadio.setToolTipText(Messages.getString(STRINGS[43], new Object[0]));
		modeGroup.add(demoRadio);
		demoRadio.addActionListener(event -> {
			// Enable or disable field states
			updateFieldStates();
		});
		getContentPane().add(demoRadio, STRINGS[26]);
	}
	
	private void addColorButtons() {
		JLabel colorLabel = new JLabel(Messages.getString(STRINGS[54], new Object[0]) + "");
		getContentPane().add(colorLabel, STRINGS[2]);
		// Shared by both color dialogs. colorTarget, set by the button that opened the chooser,
		// picks which color the result goes to, and the settings object is updated at once, before
		// confirmChanges runs.
		ActionListener okEvent = event -> {
			Color newColor = colorChooser.getColor();
			if (newColor != null) {
				// The alpha is raised to at least 1, so a fully transparent pick with alpha 0 is
				// stored with alpha 1. Red, green and blue are kept.
				int displayAlpha = Math.max(1, ImageUtil.getAlpha(newColor));
				newColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), displayAlpha);
				if (colorTarget == 0) {
					settings.setPrimaryColor(newColor);
					primaryColorButton.setBackground(newColor);
					return;
				}
				settings.setSecondaryColor(newColor);
				secondaryColorButton.setBackground(newColor);
			}
		};
		// With a null cancel listener, cancelling the chooser changes neither the settings nor the
		// buttons.
		ActionListener cancelEvent = null;
		primaryColorButton = new JButton(Messages.getString(STRINGS[70], new Object[0]));
		primaryColorButton.setToolTipText(Messages.getString(STRINGS[46], new Object[0]));
		primaryColorButton.addActionListener(event -> {
			// Must be set before the chooser opens, because the OK listener reads it when the
			// modal chooser closes.
			colorTarget = 0;
			JDialog colorDialog = JColorChooser.createDialog(PatchSettingsDialog.this,
															 STRINGS[62],
															 true, 
															 colorChooser,
															 okEvent, 
															 cancelEvent);
			colorDialog.setVisible(true);
		});
		getContentPane().add(primaryColorButton, STRINGS[79]);
		secondaryColorButton = new JButton(Messages.getString(STRINGS[55], new Object[0]));
		secondaryColorButton.setToolTipText(Messages.getString(STRINGS[37], new Object[0]));
		secondaryColorButton.addActionListener(event -> {
			colorTarget = 1;
			JDialog colorDialog = JColorChooser.createDialog(PatchSettingsDialog.this,
															 STRINGS[20], 
															 true,
															 colorChooser, 
															 okEvent,
															 cancelEvent);
			colorDialog.setVisible(true);
		});
		getContentPane().add(secondaryColorButton, STRINGS[36]);
		UiHelper.resetDefaultForeground();
	}
	private void addGammaSlider() {
		String gammaTip = Messages.getString(STRINGS[81], new Object[0]);
		JLabel gammaLabel = new JLabel(Messages.getString(STRINGS[49], new Object[0]) + "");
		gammaLabel.setToolTipText(gammaTip);
		getContentPane().add(gammaLabel, STRINGS[16]);
		// Gamma goes from 0.1 to 4.1 in steps of 0.1, and the display formats the mapped double
		// value.
		gammaSlider = new DoubleSlider(0.1f, 4.1f, 0.1f);
		gammaSlider.setToolTipText(gammaTip);
		getContentPane().add(gammaSlider, STRINGS[11]);
		ComponentFactory.setSliderUi(gammaSlider, gammaSlider.getValueMapper().andThen(gamma -> String.format(STRINGS[75], gamma)));
	}
	private void addContrastSlider() {
		String contrastTip = Messages.getString(STRINGS[10], new Object[0]);
		JLabel contrastLabel = new JLabel(Messages.getString(STRINGS[50], new Object[0]) + "");
		contrastLabel.setToolTipText(contrastTip);
		getContentPane().add(contrastLabel, STRINGS[72]);
		// Contrast has the same step as gamma but a wider upper bound of 6.1.
		contrastSlider = new DoubleSlider(0.1f, 6.1f, 0.1f);
		contrastSlider.setToolTipText(contrastTip);
		getContentPane().add(contrastSlider, STRINGS[61]);
		ComponentFactory.setSliderUi(contrastSlider, contrastSlider.getValueMapper().andThen(contrast -> {
			String c = STRINGS[69];
			return String.format(c, contrast);
		}));
	}
	private void addLevelSlider() {
		String levelTip = Messages.getString(STRINGS[3], new Object[0]);
		JLabel levelLabel = new JLabel(Messages.getString(STRINGS[1], new Object[0]) + "");
		levelLabel.setToolTipText(levelTip);
		getContentPane().add(levelLabel, STRINGS[38]);
		// Level takes only the values 1 and 2, and confirmChanges stores it as a byte.
		levelSlider = new JSlider(1, 2);
		levelSlider.setToolTipText(levelTip);
		levelSlider.setValue(1);
		getContentPane().add(levelSlider, STRINGS[68]);
		ComponentFactory.setSliderUi(levelSlider, value -> "" + value);
	}
	private void addThresholdSlider() {
		String thresholdTip = Messages.getString(STRINGS[63], new Object[0]);
		JLabel thresholdLabel = new JLabel(Messages.getString(STRINGS[19], new Object[0]) + "");
		thresholdLabel.setToolTipText(thresholdTip);
		getContentPane().add(thresholdLabel, STRINGS[59]);
		thresholdSlider = new DoubleSlider(-1.0, 1.0, 0.1);
		thresholdSlider.setToolTipText(thresholdTip);
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		// Label keys are integer slider positions: the first label sits at position 0 and the
		// second at position 20.
		labels.put(0, new JLabel(Messages.getString(STRINGS[35], new Object[0])));
		labels.put(20, new JLabel(Messages.getString(STRINGS[27], new Object[0])));
		thresholdSlider.setLabelTable(labels);
		thresholdSlider.setPaintLabels(true);
		getContentPane().add(thresholdSlider, STRINGS[78]);
		ComponentFactory.setSliderUi(thresholdSlider, thresholdSlider.getValueMapper().andThen(threshold -> {
			String t = STRINGS[34];
			return String.format(t, threshold);
		}));
	}
	private void addInfoArea() {
		infoArea = new JTextArea();
		infoArea.setWrapStyleWord(true);
		infoArea.setLineWrap(true);
		infoArea.setEditable(false);
		getContentPane().add(infoArea, STRINGS[76]);
	}
	private void addActionButtons() {
		resetButton = new JButton(Messages.getString(STRINGS[45], new Object[0]));
		resetButton.addActionListener(event -> resetSettings());
		getContentPane().add(resetButton, STRINGS[9]);
		okButton = new JButton(okText);
		okButton.setIcon(IconLoader.load(STRINGS[7], STRINGS[66], 12));
		okButton.addActionListener(event -> {
			// If a number can't be parsed or the user answers No, the dialog stays open with its
			// current values.
			if (!confirmChanges()) {
				return;
			}
			final boolean RESET = true;
			
			// Applies with the manager's apply-to-all flag, then recomputes enabled states before
			// the dialog is hidden.
			saveSettings(settings, patchManager.isApplyToAll());
			updateEnabledStates();
			if (RESET) {
				result = JOptionPane.OK_OPTION;
				setVisible(false);
			}
		});
		getContentPane().add(okButton, STRINGS[22]);
		flattenButton = new JButton(flattenText);
		flattenButton.setIcon(IconLoader.load(STRINGS[40], STRINGS[12], 12));
		flattenButton.addActionListener(event -> {
			// The button text and enabled state change before the mode check, so they change even
			// when the dialog simply closes.
			flattenButton.setText(Messages.getString(STRINGS[39], new Object[0]));
			flattenButton.setEnabled(false);
			// Flattening starts only in HQ-flatten mode with state 1. Otherwise the dialog hides,
			// and result stays CANCEL.
			if (mode != DemoMode.DEMO_HQ_FLATTEN || state != 1) {
				setVisible(false);
				return;
			}
			// The dialog stays open while flattening runs.
			AppSettings.getInstance().startFlattening();
		});
		getContentPane().add(flattenButton, STRINGS[56]);		
	}
	
	/**
	 * update the resolution info
	 */
	private void updateInfo() {
		ImageSize imageSize = patchManager.getImageSize();
		// A missing image size only triggers a warning; the method still asks for the size info
		// and fills the area when that info is not null.
		if (imageSize == null) { 
			JOptionPane.showMessageDialog(null, Messages.getString(STRINGS[6], new Object[0]), "", JOptionPane.WARNING_MESSAGE);
		}
		String info = AppSettings.getImageSizeInfo(imageSize);
		if (info != null) {
			// The original size in DEMO_PATCH mode gets three extra localized messages appended to
			// the info.
			if (imageSize == ImageSize.ORIG && mode == DemoMode.DEMO_PATCH) {
				info += Messages.getString(STRINGS[83], new Object[0]) + Messages.getString(STRINGS[30], new Object[0]) +
							Messages.getString(STRINGS[31], new Object[0]);
			}
			infoArea.setText(info);
			UiHelper.setForegroundByState(infoArea, 2);
		}
	}
	
	/** Updates which dialog components are enabled. */
	private void updateEnabledStates() {
		// State 0 is the only state in which the whole dialog is enabled. State 1 disables OK, and
		// state 2 disables flatten; flatten is also disabled while flattening runs.
		boolean enabled = state == 0;
		// All components are enabled or disabled first, and the lines below then override single
		// controls. The order matters, because the recursive call would undo those overrides.
		UiHelper.setEnabledRecursive(this, enabled);
		okButton.setEnabled(state != 1);
		resetButton.setEnabled(enabled);
		this.flattenButton.setEnabled(!AppSettings.getInstance().isFlattening() && state != 2);
		// Field states are refined only when the dialog is enabled, so they can't re-enable fields
		// inside a disabled dialog.
		if (enabled) {
			updateFieldStates();
		}
		// The status label and scale slider stay enabled outside VIRTUAL mode even when the rest
		// of the dialog is disabled.
		boolean patchMode = mode != DemoMode.VIRTUAL;
		statusLabel.setEnabled(patchMode);
		scaleSlider.setEnabled(patchMode);
		// The threshold slider follows only the global fixed-threshold flag, whatever the state
		// is.
		thresholdSlider.setEnabled(!AppSettings.fixedThreshold);
	}
	
	/** Loads default settings for the current mode. */
	private void resetSettings() {
		loadSettings((PatchSettings)null);
	}
	
	private void loadSettings(PatchSettings newSettings) {
		// Passing null loads defaults for the dialog's mode; this is how the reset button works.
		this.settings = (newSettings == null) ? new PatchSettings(mode) : newSettings;
		
		// Clearing the group first means a stored mode outside 0 to 3 leaves no radio selected.
		// confirmChanges then leaves that mode unchanged.
		modeGroup.clearSelection();
		
		switch (this.settings.getMode()) {
			case 0:
				this.disabledRadio.setSelected(true);
				break;
			case 1:
				this.virtualRadio.setSelected(true);
				break;
			case 2:
				this.augmentRadio.setSelected(true);
				break;
			case 3:
				this.demoRadio.setSelected(true);
				break;
			default:
				break;
		}
		
		// Called explicitly because setSelected above fires no action listener.
		updateFieldStates();
		primaryColorButton.setBackground(this.settings.getPrimaryColor());
		secondaryColorButton.setBackground(this.settings.getSecondaryColor());
		this.firstValueField.setText(String.format(STRINGS[25], this.settings.getFirstValue()));
		secondValueField.setText(String.format(STRINGS[4], this.settings.getSecondValue()));
		thresholdSlider.setDoubleValue(this.settings.getThreshold());
		gammaSlider.setDoubleValue(this.settings.getGamma());
		contrastSlider.setDoubleValue(this.settings.getContrast());
		levelSlider.setValue(this.settings.getLevel());
		// Scale is set last, and the preview status is refreshed after it, so the patch count
		// matches the loaded scale.
		scaleSlider.setValue(this.settings.getScale());
		
		updatePreviewStatus();
	}
	
	/**
	 * Shows the number of patches for the current scale in demo modes and
	 * highlights the status if there are none.
	 */
	final void updatePreviewStatus() {
		// Only the two demo modes show a patch count; in VIRTUAL mode the status and info area are
		// left untouched.
		if (mode != DemoMode.DEMO_PATCH && mode != DemoMode.DEMO_HQ_FLATTEN) {
			return;
		}
		// The integer slider value is passed as a float scale. For example, scale 4 asks the
		// manager for the patches at 4.0.
		float scale = scaleSlider.getValue();
		int patchCount = patchManager.getPatches(null, scale).size();
		int warningState = 0;
		// With no patches, the foreground state is 2 in DEMO_PATCH and 3 in DEMO_HQ_FLATTEN. Any
		// positive count resets it to 0.
		if (patchCount <= 0) {
			warningState = (mode == DemoMode.DEMO_PATCH) ? 2 : 3;
		}
		UiHelper.setForegroundByState(statusLabel, warningState);
		UiHelper.setForegroundByState(infoArea, warningState);
		infoArea.setText(patchCount + Messages.getString(STRINGS[65], new Object[0]));
	}
	
	/** 
	 * Enables or disables number fields depending on the current
	 * state of the radio buttons.
	 */
	private void updateFieldStates() {
		// With the disabled mode selected, the secondary color and first value are greyed out. The
		// primary color button is never changed here.
		secondaryColorButton.setEnabled(!disabledRadio.isSelected());
		firstValueField.setEnabled(!disabledRadio.isSelected());
		firstValueLabel.setEnabled(!disabledRadio.isSelected());
		// The second value can be edited only in the virtual mode.
		secondValueField.setEnabled(virtualRadio.isSelected());
		secondValueLabel.setEnabled(virtualRadio.isSelected());
	}
	
	/**
	 * Stores all user changes in the {@link #settings} field and asks the user to confirm.
	 * Beeps and logs the error if input values can't be parsed.
	 * @return true if all values could be read and the user did not decline
	 */
	public boolean confirmChanges() {
		// Radio selection maps to mode bytes 0 to 3. The mode is written before the numbers are
		// parsed, so a failed parse still leaves the new mode in the settings object.
		if (this.disabledRadio.isSelected()) {
			this.settings.setMode((byte) 0);
		} else if (virtualRadio.isSelected()) {
			settings.setMode((byte) 1);
		} else if (augmentRadio.isSelected()) {
			this.settings.setMode((byte) 2);
		} else if (this.demoRadio.isSelected()) {
			this.settings.setMode((byte) 3);
		}
		
		try {
			// The first value must parse within 0 to 100 and the second within 0 to 1. Any
			// exception, such as one raised for bad text, beeps, logs and returns false.
			this.settings.setFirstValue(NumberParser.parse(firstValueField.getText(), 0.0, 100.0).floatValue());
			this.settings.setSecondValue(NumberParser.parse(secondValueField.getText(), 0.0, 1.0).floatValue());
		}
		catch (Exception exception) {
			Toolkit.getDefaultToolkit().beep();
			Log.log.error(Log.describe(exception));
			return false;
		}
		// Slider values are copied only after both numbers parse.
		this.settings.setThreshold((float) this.thresholdSlider.getDoubleValue());
		this.settings.setGamma((float) this.gammaSlider.getDoubleValue());
		this.settings.setContrast((float) this.contrastSlider.getDoubleValue());
		this.settings.setLevel((byte) this.levelSlider.getValue());
		// The cast keeps the low eight bits, so scales up to 127 are stored as they are and 128
		// becomes -128.
		this.settings.setScale((byte) this.scaleSlider.getValue());
		
		AppSettings.getInstance();
		Window owner = SwingUtilities.getWindowAncestor(PatchSettingsDialog.this);
		// The option type 0 and message type 1 are JOptionPane's YES_NO_OPTION and
		// INFORMATION_MESSAGE.
		int confirmSave = JOptionPane.showConfirmDialog( 
					owner, Messages.getString(STRINGS[33], new Object[0]), Messages.getString(STRINGS[13], new Object[0]), 0, 1);
		// Only an explicit No declines. Closing the confirm dialog returns CLOSED_OPTION, which
		// counts as confirmed.
		if (confirmSave == JOptionPane.NO_OPTION) {
			return false;
		}
		return true;
	}
	
	/**
	 * @return the settings edited in this dialog
	 */
	public PatchSettings getSettings() {
		return this.settings;
	}
	
	/**
	 * Displays the dialog.
	 * @return one of {@link JOptionPane#OK_OPTION} or {@link JOptionPane#CANCEL_OPTION}
	 */
	public int showDialog() {
		// Because the dialog is modal, this call returns only after the dialog is hidden. The
		// result is then CANCEL unless the OK handler set it.
		setVisible(true);
		return result;
	}
	
	/**
	 * Stores the updated settings and refreshes the main window.
	 * @param newSettings a new settings object 
	 * @param any flag passed on to the settings manager
	 */
	private static void saveSettings(PatchSettings newSettings, boolean any) {
		// The settings are applied before the canvas is updated, so the repaint uses the new
		// values.
		AppSettings.getInstance().applySettings(newSettings, any);
		MainWindow.getInstance().getEditor().getCanvas().update();
	}
}
