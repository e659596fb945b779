/*
 * Edits the placement of one scene item through a Swing dialog that runs in FREE, IMPORT or EXPORT
 * mode; the mode fixes modality, which controls are editable and which buttons show. The
 * constructor builds the position, offset, absolute, ratio and import/export panels, then the
 * button panel, and finally syncs control states. On commit, buildTransform gathers the panel
 * values and format selections into a Transform for ColorUtil.createTransform, and the item's a
 * method receives it together with the committed map. Two shared maps track state: commit advances
 * committed, saveChanges reapplies original, and resetBaseline moves original up to committed.
 */
package app.dialog;

import geometry.Transform;
import geometry.Vector3;
import geometry.Vector34;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.AngleMath;
import unnamed.AppContext3;
import unnamed.Application2;
import unnamed.BindingType;
import unnamed.Camera;
import unnamed.ColorUtil;
import unnamed.Document3;
import unnamed.IconLoader;
import unnamed.ImportFileDialog;
import unnamed.KeyHandler;
import unnamed.LabelBorder;
import unnamed.LibraryItem;
import unnamed.Messages;
import placement.Projection;
import unnamed.PropertyMap;
import unnamed.Quantity;
import unnamed.SceneItem;
import unnamed.Settings;
import unnamed.ToolPanelBase;
import unnamed.UiHelper;
import unnamed.Units;
import unnamed.Visibility;
import unnamed.WindowCloser;

/**
 * A dialog for transforming positions, used freely or for importing and exporting.
 */
public class PointDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;


	/**
	 * Table of 92 interned strings filled by the static block and indexed throughout for message
	 * keys, layout constraints and icon names; static initializers run in textual order, so it is
	 * assigned before label reads from it.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[92];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkSize = 7;
		int key = 125;
		int dataIndex = -1;
		boolean lastPart = false;

		// Each pass copies one chunk starting at dataIndex; the char after a chunk gives the next
		// chunk's length, and the pre-increment at the top skips over that length char.
		while (true) {
			dataIndex++;
			char[] chars = data.substring(dataIndex, dataIndex + chunkSize).toCharArray();
			int pos = 0;
			// every char is masked with the key and a value chosen by its position
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 54;
					break;
				}
				// The effective mask is the segment key XOR a mask picked by position modulo
				// seven, so equal chars at different positions or in different segments come out
				// differently.
				chars[pos] ^= key ^ mask;
				pos++;
			} while (pos < chars.length);

			// Entries are stored in the order produced, so a string's index is its ordinal across
			// both segments.
			decoded[count++] = new String(chars).intern();

			// While data remains, the length char for the next chunk is read and the loop
			// continues.
			if ((dataIndex += chunkSize) < dataLength) {
				chunkSize = data.charAt(dataIndex);
				continue;
			}

			// Reaching the end of the second segment completes the table.
			if (lastPart) {
				break;
			}

			// After the first segment the loop restarts on a second one with its own first chunk
			// length and key; lastPart makes it the final segment.
			data = "";
			dataLength = data.length();
			chunkSize = 13;
			key = 54;
			dataIndex = -1;
			lastPart = true;
		}
		strings = decoded;
	}
	/**
	 * Same entry as strings[30], which createRatioPanel uses for the three ratio labels;
	 * refreshFieldStates passes it to Messages.get for the ratio label.
	 */
	private static final String label = strings[30];

	/**
	 * Shows the position; editable only in FREE mode, read-only otherwise, and read by getPosition
	 * for buildTransform.
	 */
	private ToolPanelBase pointPanel;
	/**
	 * When selected, buildTransform requests a relative transform and commit reloads the position
	 * panel afterwards; enabled only in FREE mode.
	 */
	private JRadioButton relativeRadio;
	/**
	 * Read by readOffset, where text that does not parse counts as 0.
	 */
	private JTextField offsetXField;
	private JTextField offsetYField;
	private JTextField offsetZField;
	private JLabel offsetXLabel;
	private JLabel offsetYLabel;
	private JLabel offsetZLabel;

	/**
	 * 
	 * absolute
	 * 
	 */
	private JTextField absXField;
	private JTextField absYField;
	private JTextField absZField;

	/** fixed, ratio, derived */
	private JRadioButton fixedRadio;
	/**
	 * Shares a ButtonGroup with fixedRadio and derivedRadio, so exactly one of the three is
	 * selected; refreshFieldStates shows or hides the ratio and unit controls from that choice.
	 */
	private JRadioButton ratioRadio;
	private JRadioButton derivedRadio;
	/**
	 * Single ratio, or the X ratio in per-axis mode; in derived mode it is disabled and written by
	 * updateRatioField.
	 */
	private JTextField ratioField;
	private JTextField ratioYField;
	private JTextField ratioZField;
	private JLabel ratioLabel;
	private JLabel ratioYLabel;
	private JLabel ratioZLabel;

	/** Import/export format selector combos. */
	private JComboBox<LibraryItem> importCombo;
	/**
	 * Enabled except in IMPORT mode, unless createImportExportPanel disables both combos.
	 */
	private JComboBox<LibraryItem> exportCombo;

	/** Unit selectors used to derive the ratio. */
	private JComboBox<Units> unitXCombo;
	private JComboBox<Units> unitYCombo;

	/**
	 * Return status, default is cancel.
	 */
	private int status = JOptionPane.CANCEL_OPTION;
	private JLabel unitXLabel;
	private JLabel unitYLabel;

	/**
	 * The edited item; may be {@code null}.
	 */
	private SceneItem project;
	/** State of the project as last applied. */
	private PropertyMap committed;
	/** State of the project when the changes were last confirmed. */
	private PropertyMap original;
	/**
	 * Supplies the document format for the combos and converts points and scales;
	 * createImportExportPanel calls it unconditionally, so it must be non-null.
	 */
	private Document3 converter;
	/**
	 * Fixed at construction; FREE gives a modeless utility window with an editable position and
	 * Apply buttons, IMPORT and EXPORT a modal window with a zeroed position and the derived ratio
	 * forced.
	 */
	private EditMode mode;
	/**
	 * 
	 * close
	 * 
	 */
	ActionListener escapeAction = (evt) -> confirm();
	private JButton applyButton;
	private JButton okButton;

	/**
	 * Constructor.
	 */
	public PointDialog(Window owner, SceneItem p, Document3 converter, EditMode mode) {
		
		// FREE is modeless so the main window stays usable; the other modes block the whole
		// application until the dialog closes.
		super(owner, 
				mode == EditMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
		
		this.mode = mode;
		if (this.mode == EditMode.FREE) {
			this.setType(Window.Type.UTILITY);
		}
		
		this.converter = converter;

		// With a null item, committed and original stay null, and commit and saveChanges skip the
		// item entirely.
		if (p != null) {
			this.project = p;
			this.committed = this.project.A();
			this.original = this.project.A();
		}

		KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds focus.
		this.rootPane.registerKeyboardAction(this.escapeAction, cancel, 
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The name prefix appears only when both item and name exist: an item named X gives X, a
		// separator entry, then the localized title.
		String prefix = (this.project == null || this.project.getName() == null) 
				? "" : this.project.getName() + strings[42];
		this.setTitle(prefix
				+ Messages.get(strings[56]));
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.addWindowListener(new WindowCloser(this));

		JPanel contentPanel = new JPanel();
		this.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(contentPanel, strings[29]);
		contentPanel.setLayout(new MigLayout("", strings[32], strings[74]));

		// Order matters: createOffsetPanel must run before createRatioPanel, because outside FREE
		// mode the ratio panel calls refreshFieldStates, which reads relativeRadio.
		contentPanel.add(this.createPositionPanel(), strings[17]);
		contentPanel.add(this.createOffsetPanel(), strings[61]);
		contentPanel.add(this.createAbsolutePanel(), strings[58]);
		contentPanel.add(this.createRatioPanel(), strings[53]);
		contentPanel.add(this.createImportExportPanel(), strings[89]);

		JPanel buttonPanel = this.createButtonPanel();
		this.getContentPane().add(buttonPanel, strings[62]);

		// Runs once every control exists, so the initial radio choices set visibility and labels
		// before pack sizes the window.
		this.refreshFieldStates();
		this.pack();

		if (!EditMode.isChecked()) {
			Settings.init(new String[5]);
		}
	}

	/**
	 * Create the import/export panel.
	 * 
	 * @return a newly created import/export panel
	 */
	private JPanel createImportExportPanel() {
		JPanel returnVal = new JPanel();
		boolean even = EditMode.getState();

		JLabel label = new JLabel(strings[46]);
		label.setOpaque(true);
		returnVal.setBorder(new LabelBorder(label, returnVal,
				BorderFactory.createEtchedBorder()));

		returnVal.setLayout(new MigLayout("", strings[4], strings[78]));

		returnVal.add(new JLabel(Messages.get(strings[77])),
				strings[43]);

		// Each combo is disabled in the opposite mode: EXPORT locks the import combo, IMPORT locks
		// the export combo, FREE leaves both enabled.
		boolean export = this.mode == EditMode.EXPORT;
		boolean import_ = this.mode == EditMode.IMPORT;

		this.importCombo = ImportFileDialog.createEmptyFormatCombo();
		this.importCombo.setEnabled(!export);
		returnVal.add(this.importCombo, strings[51]);

		returnVal.add(new JLabel(Messages.get(strings[67])),
				strings[47]);
		this.exportCombo = ImportFileDialog.createEmptyFormatCombo();
		this.exportCombo.setEnabled(!import_);
		returnVal.add(this.exportCombo, strings[79]);

		// With a document format, both combos preselect it and, when EditMode.getState() is false,
		// keep the mode-based enabled flags; in every other case both combos end up disabled.
		LibraryItem docFormat = this.converter.getFormat();
		if (docFormat != null) {
			this.setImportSelection(docFormat);
			this.setExportSelection(docFormat);
			if (!even) {
				return returnVal;
			}
		}

		this.importCombo.setEnabled(false);
		this.exportCombo.setEnabled(false);

		return returnVal;
	}

	/** Creates the button panel. */
	private JPanel createButtonPanel() {
		JPanel returnVal = new JPanel();
		returnVal.setLayout(new MigLayout("", strings[66], strings[72]));

		// The label depends on mode, but the button runs confirm in every mode; only IMPORT and
		// EXPORT add an icon.
		JButton addButton = new JButton(
				Messages.get(this.mode == EditMode.FREE
						? strings[70]
						: strings[31]));
		
		if (this.mode != EditMode.FREE) {
			addButton.setIcon(IconLoader.getIcon(strings[81], strings[86], 16));
		}
		
		addButton.addActionListener((evt) -> confirm());
		returnVal.add(addButton, strings[57]);

		this.applyButton = new JButton(
				Messages.get(strings[25]));
		this.applyButton.setIcon(
				IconLoader.getIcon(strings[39],
						strings[27], 16));
		// Runs saveChanges, reapplying the original map with an identity transform; the button is
		// visible only in FREE mode.
		this.applyButton.addActionListener((evt) -> saveChanges());
		
		applyButton.setVisible(this.mode == EditMode.FREE);
		returnVal.add(this.applyButton, strings[40]);

		JButton applyAndCloseButton = new JButton(
				Messages.get(strings[88]));
		applyAndCloseButton.setIcon(
				IconLoader.getIcon(strings[39],
						strings[52], 24));
		// Runs applyChanges, which is commit(true); the dialog stays open, and the button shows
		// only in FREE mode.
		applyAndCloseButton.addActionListener((evt) -> applyChanges());
		returnVal.add(applyAndCloseButton, strings[35]);
		
		applyAndCloseButton.setVisible(this.mode == EditMode.FREE);

		this.okButton = new JButton(Messages.get(this.mode == EditMode.FREE
				? strings[23]
				: strings[0]));
		this.okButton.setIcon(
				IconLoader.getIcon(strings[39],
						strings[13], 16));
		// Sets status to OK first, so getStatus reports OK even if the update fails; in FREE mode
		// with an item, it passes the committed map with a default transform to the item's a
		// method. Any exception is printed and the dialog is disposed either way.
		this.okButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent evt) {
				try {
					try {
						PointDialog.this.status = JOptionPane.OK_OPTION;
						if (PointDialog.this.mode == EditMode.FREE
								&& PointDialog.this.project != null) {
							PointDialog.this.project.a(AngleMath.defaultTransform(),
									PointDialog.this.committed, false, true, false);
						}
					} catch (Exception e1) {
						throw wrap(e1);
					}
				} catch (Exception e) {
					System.err.println(e.getMessage());
				}

				PointDialog.this.dispose();
			}

		});
		returnVal.add(this.okButton, strings[16]);
		// Enter triggers OK from anywhere in the dialog.
		this.getRootPane().setDefaultButton(this.okButton);

		// Needs both applyButton and okButton to exist; in FREE mode OK starts disabled until a
		// kept commit enables it, while in other modes only the hidden Apply button is affected.
		this.setButtonsEnabled(false);

		return returnVal;
	}

	/** Creates the position panel. */
	private JPanel createPositionPanel() {
		JPanel returnVal = new JPanel();

		String text = strings[84];

		JLabel pointLabel = new JLabel(
				Messages.get(text));
		pointLabel.setOpaque(true);
		returnVal.setToolTipText(Messages.get(text + strings[91]));
		returnVal.setLayout(new MigLayout(strings[49], strings[1], strings[50]));

		Visibility level = (this.mode == EditMode.FREE) 
				? Visibility.ENABLED : Visibility.READ_ONLY;
		this.pointPanel = new ToolPanelBase(new Messages(text), true, 
				BindingType.POSITION3, level, null);

		// Needs pointPanel assigned on the previous line.
		this.initPositionPanel();

		returnVal.add(this.pointPanel, strings[64]);

		return returnVal;
	}

	/** Initializes the position panel. */
	private void initPositionPanel() {
		boolean flatten = EditMode.isChecked();
		// Outside FREE mode the panel first gets a zero vector, which stays as the value when
		// EditMode.isChecked() is true; otherwise the code below overwrites it.
		if (this.mode != EditMode.FREE) {
			this.pointPanel.setValue(new Vector34());
			if (flatten) {
				return;
			}
		}

		// Without an item the zero vector is used; the item's placement origin is converted by the
		// document for the current projection before display.
		Vector34 val = this.project == null ? new Vector34() : this.project.getPlacement().getOrigin();
		val = this.converter.convertPoint(val.x, val.y, val.z,
				AppContext3.getInstance().getProjection());

		this.pointPanel.setValue(val);
	}

	/**
	 * Creates the offset panel.
	 * 
	 * @return a newly created offset panel
	 */
	private JPanel createOffsetPanel() {
		JPanel returnVal = new JPanel();

		JLabel label = new JLabel(Messages.get(strings[83]));
		label.setOpaque(true);
		returnVal.setBorder(new LabelBorder(label, returnVal,
				BorderFactory.createEtchedBorder()));

		returnVal.setLayout(new MigLayout("", strings[8], strings[59]));

		JRadioButton noneRadio = new JRadioButton(Messages.get(strings[45]));
		noneRadio.addActionListener((evt) -> refreshFieldStates());

		ButtonGroup group = new ButtonGroup();
		group.add(noneRadio);
		// The local none choice is preselected, so relative placement is off by default; outside
		// FREE mode relativeRadio is disabled and none stays selected.
		noneRadio.setSelected(true);
		returnVal.add(noneRadio, strings[82]);

		this.relativeRadio = new JRadioButton(Messages.get(strings[5]));
		this.relativeRadio.addActionListener((evt) -> refreshFieldStates());
		this.relativeRadio.setEnabled(this.mode == EditMode.FREE);
		group.add(this.relativeRadio);
		this.relativeRadio.setSelected(false);
		returnVal.add(this.relativeRadio, strings[20]);

		// Text for the three offset labels is set later by refreshFieldStates.
		this.offsetXLabel = new JLabel("");
		returnVal.add(this.offsetXLabel, strings[22]);
		this.offsetXField = new JTextField("");
		returnVal.add(this.offsetXField, strings[80]);

		this.offsetYLabel = new JLabel("");
		returnVal.add(this.offsetYLabel, strings[28]);
		this.offsetYField = new JTextField("");
		returnVal.add(this.offsetYField, strings[38]);

		this.offsetZLabel = new JLabel("");
		returnVal.add(this.offsetZLabel, strings[69]);
		this.offsetZField = new JTextField("");
		returnVal.add(this.offsetZField, strings[10]);

		return returnVal;
	}

	/** Create the panel for setting constant values for absolute coordinates. */
	private JPanel createAbsolutePanel() {
		JPanel pointPanel = new JPanel();

		JLabel pointLabel = new JLabel(
				Messages.get(strings[60]));
		pointLabel.setOpaque(true);
		pointPanel.setBorder(new LabelBorder(pointLabel, pointPanel,
				BorderFactory.createEtchedBorder()));

		pointPanel.setLayout(new MigLayout("", strings[41], strings[71]));

		JLabel text = new JLabel(
				Messages.get(strings[44]));
		text.setHorizontalAlignment(SwingConstants.CENTER);
		pointPanel.add(text, strings[85]);

		JLabel value = new JLabel(strings[48]);
		value.setHorizontalAlignment(SwingConstants.CENTER);
		pointPanel.add(value, strings[65]);

		pointPanel.add(new JLabel(""), strings[14]);
		this.absXField = new JTextField();
		this.absXField.setText("");
		pointPanel.add(this.absXField, strings[37]);

		pointPanel.add(new JLabel(""), strings[12]);
		this.absYField = new JTextField();
		this.absYField.setText("");
		pointPanel.add(this.absYField, strings[24]);

		pointPanel.add(new JLabel(""), strings[6]);
		this.absZField = new JTextField();
		this.absZField.setText("");
		pointPanel.add(this.absZField, strings[3]);

		// In EXPORT mode the whole absolute panel, its title label included, is disabled
		// recursively.
		if (this.mode == EditMode.EXPORT) {
			pointLabel.setEnabled(false);
			UiHelper.setEnabledRecursive(pointPanel, false);
		}

		return pointPanel;
	}

	/**
	 * Create the ratio panel.
	 * 
	 * @return a newly created ratio panel.
	 */
	private JPanel createRatioPanel() {
		JPanel returnVal = new JPanel();

		JLabel label = new JLabel(Messages.get(strings[2]));
		label.setOpaque(true);
		returnVal.setBorder(new LabelBorder(label, returnVal,
				BorderFactory.createEtchedBorder()));

		returnVal.setLayout(new MigLayout("", strings[9], strings[59]));

		ButtonGroup group = new ButtonGroup();
		
		this.fixedRadio = new JRadioButton(Messages.get(strings[34]));
		this.fixedRadio.addActionListener((evt) -> refreshFieldStates());
		this.fixedRadio.setSelected(true);
		returnVal.add(this.fixedRadio, strings[87]);
		group.add(this.fixedRadio);

		this.ratioRadio = new JRadioButton(Messages.get(strings[11]));
		this.ratioRadio.addActionListener((evt) -> refreshFieldStates());
		returnVal.add(this.ratioRadio, strings[63]);
		group.add(this.ratioRadio);

		this.derivedRadio = new JRadioButton(Messages.get(strings[21]));
		this.derivedRadio.addActionListener((evt) -> refreshFieldStates());
		returnVal.add(this.derivedRadio, strings[63]);
		group.add(this.derivedRadio);

		this.ratioLabel = new JLabel(
				Messages.get(strings[30], ""));
		returnVal.add(this.ratioLabel, strings[22]);
		// Each ratio field starts with a preset table entry, which readRatio parses if left
		// untouched.
		this.ratioField = new JTextField(strings[75]);
		returnVal.add(this.ratioField, strings[76]);

		this.ratioYLabel = new JLabel(Messages.get(strings[30], ""));
		returnVal.add(this.ratioYLabel, strings[15]);
		this.ratioYField = new JTextField(strings[18]);
		returnVal.add(this.ratioYField, strings[90]);

		this.ratioZLabel = new JLabel(Messages.get(strings[30], ""));
		returnVal.add(this.ratioZLabel, strings[54]);
		this.ratioZField = new JTextField(strings[18]);
		returnVal.add(this.ratioZField, strings[33]);

		this.unitXLabel = new JLabel(
				Messages.get(strings[36]));
		returnVal.add(this.unitXLabel, strings[19]);
		this.unitXCombo = new JComboBox<Units>();
		this.unitXCombo.setModel(new DefaultComboBoxModel<Units>(Units
				.values()));
		this.unitXCombo.setSelectedItem(Units.METRE);
		// Changing either unit rewrites the ratio text at once, even while the unit controls are
		// hidden.
		this.unitXCombo.addActionListener((evt) -> updateRatioField());

		returnVal.add(this.unitXCombo, strings[55]);

		this.unitYLabel = new JLabel(Messages.get(strings[68]));
		returnVal.add(this.unitYLabel, strings[7]);
		this.unitYCombo = new JComboBox<Units>();
		this.unitYCombo.setModel(new DefaultComboBoxModel<Units>(Units
				.values()));
		this.unitYCombo.setSelectedItem(Units.METRE);
		this.unitYCombo.addActionListener((evt) -> updateRatioField());

		// The source unit is locked in EXPORT mode, the target unit in IMPORT mode.
		this.unitXLabel.setEnabled(this.mode != EditMode.EXPORT);
		this.unitXCombo.setEnabled(this.mode != EditMode.EXPORT);
		
		this.unitYLabel.setEnabled(this.mode != EditMode.IMPORT);
		this.unitYCombo.setEnabled(this.mode != EditMode.IMPORT);
				
		returnVal.add(this.unitYCombo, strings[26]);

		// IMPORT and EXPORT force the derived ratio and lock the choice, then refresh so the unit
		// combos appear and the ratio is computed.
		if (this.mode != EditMode.FREE) {
			this.fixedRadio.setEnabled(false);
			this.ratioRadio.setEnabled(false);
			this.derivedRadio.setSelected(true);
			this.refreshFieldStates();
		}

		return returnVal;
	}

	/** Sets the ratio field to one unit of x expressed in the unit of y. */
	private void updateRatioField() {
		// One unit of x converted into y: if x is a unit a thousand times the y unit, the field
		// reads 1000.0.
		Units unitX = (Units) this.unitXCombo.getSelectedItem();
		Units unitY = (Units) this.unitYCombo.getSelectedItem();
		Quantity newValue = new Quantity(unitX, 1d);
		newValue = newValue.convertTo(unitY);
		this.ratioField.setText(Double.toString(newValue.doubleValue()));
	}

	/** Updates the enabled and visible flags of the dialog's components. */
	private void refreshFieldStates() {
		boolean odd = EditMode.isChecked();
		boolean relative = this.relativeRadio.isSelected();

		String text = relative
				? ""
				: "";

		this.offsetXLabel.setText(text + "");
		this.offsetYLabel.setText(text + "");
		this.offsetZLabel.setText(text + "");

		// Fixed shows only the single ratio field, ratio adds the Y and Z fields, and derived
		// disables the single field and shows the unit combos instead.
		boolean ratio = this.ratioRadio.isSelected();
		boolean derived = this.derivedRadio.isSelected();

		this.ratioField.setEnabled(!derived);
		this.ratioLabel.setEnabled(!derived);

		this.ratioYField.setVisible(ratio);
		this.ratioYLabel.setVisible(ratio);

		this.ratioZField.setVisible(ratio);
		this.ratioZLabel.setVisible(ratio);

		this.unitXLabel.setVisible(derived);
		this.unitXCombo.setVisible(derived);
		this.unitYLabel.setVisible(derived);
		this.unitYCombo.setVisible(derived);

		// Keeps the disabled ratio field in step with the unit combos whenever derived mode is
		// entered.
		if (derived) {
			this.updateRatioField();
		}

		// Outside per-axis mode the label first gets the strings[73] text, which stays when
		// EditMode.isChecked() is true; otherwise the label key replaces it.
		if (!ratio) {
			this.ratioLabel.setText(Messages.get(strings[73],
					""));
			if (odd) {
				return;
			}
		}

		this.ratioLabel.setText(Messages.get(label, 
				""));
	}

	/**
	 * Set if the dialog window is visible.
	 * 
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
		boolean notSave = EditMode.isChecked();
		// On show the dialog is registered and centered on the main window, with updateDialog
		// skipped when EditMode.isChecked() is true; on hide updateDialog always runs. The base
		// call comes last so this bookkeeping happens before the visibility change.
		if (b) {
			Application2.getInstance().addDialog(this);
			this.setLocationRelativeTo(Application2.getInstance().getMainWindow());
			if (!notSave) {
				Application2.getInstance().updateDialog(this);
			}
		} else {
			Application2.getInstance().updateDialog(this);
		}

		super.setVisible(b);
	}

	/** Returns the dialog's return status. */
	public int getStatus() {
		return this.status;
	}

	/** Applies the changes and keeps them. */
	protected void applyChanges() {
		this.commit(true);
	}

	/** Reapplies the original state with an identity transform. */
	protected void saveChanges() {
		// Uses a fresh identity Transform with the original map; committed then refers to the same
		// map object, so the next commit starts from the original. Buttons are disabled even
		// without an item, but not if an exception occurs, since that skips straight to printing
		// its message.
		try {
			Transform p = null;
			try {
				p = new Transform();
				p.setIdentity();
				if (this.project != null) {
					this.project.a(p, this.original, false, true, true);
					this.committed = this.original;
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			this.setButtonsEnabled(false);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/** Sets button enabled <code>b</code>. */
	private void setButtonsEnabled(boolean b) {
		this.applyButton.setEnabled(b);
		if (this.mode == EditMode.FREE) {
			// Outside FREE mode OK stays enabled so the modal dialog can always be closed with it.
			this.okButton.setEnabled(b);
		}

	}

	/** Reapplies the original state and closes the dialog. */
	protected void confirm() {
		// saveChanges runs before dispose so the item gets the original map while the dialog still
		// exists.
		this.saveChanges();
		this.dispose();
	}

	/** Commits without keeping the changes and closes the dialog. */
	protected void cancel() {
		// commit(false) also moves the baseline to the new state through resetBaseline before the
		// dialog closes.
		this.commit(false);
		this.dispose();
	}

	/** Commit changes. */
	private void commit(boolean keepChanges) {
		try {
			// Status becomes OK before the null check, so getStatus reports OK even without an
			// item.
			this.status = JOptionPane.OK_OPTION;
			if (this.project == null) {
				return;
			}

			// buildTransform reads every field, so bad input turns into defaults: 0 for offsets
			// and absolutes, 1 for ratios.
			Transform p = this.buildTransform();
			try {
				this.project.a(p, this.committed, false, true,
						keepChanges);
				// The new state becomes the baseline for the next commit, so repeated applies
				// build on each other rather than on the first state.
				this.committed = this.project.A();

				// A kept commit enables Apply and, in FREE mode, OK; a commit that does not keep
				// changes disables them.
				this.setButtonsEnabled(keepChanges);

				if (!keepChanges) {
					this.resetBaseline();
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			// In relative mode the position panel is reloaded so the next relative step starts
			// from the new origin.
			if (this.relativeRadio.isSelected()) {
				this.initPositionPanel();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * 
	 * Set base values to new values.
	 * 
	 */
	protected void resetBaseline() {
		// committed and original now refer to the same map, so a later saveChanges reapplies this
		// state.
		this.original = this.committed;
		this.status = JOptionPane.OK_OPTION;
		this.setButtonsEnabled(false);
	}

	/**
	 * 
	 * Builds the transformation from the dialog's values.
	 * 
	 * @return the new transformation
	 */
	protected Transform buildTransform() {
		// Arguments go in fixed order: relative flag, position, offset, absolute, ratio,
		// converter, then the export selection before the import selection.
		return ColorUtil.createTransform(this.relativeRadio.isSelected(),
				this.getPosition(), this.readOffset(),
				this.readAbsolute(), this.readRatio(),
				this.converter, this.getExportSelection(),
				this.getImportSelection());
	}

	/** Returns the position panel's value. */
	protected Vector34 getPosition() {
		return this.pointPanel.getValue();
	}

	/**
	 * 
	 * Set the offset fields' values.
	 * 
	 * @param offset the offset values
	 */
	public void setOffset(Vector3 offset) {
		// Double.toString writes each component, e.g. 1.5 becomes "1.5", which readOffset parses
		// back.
		this.offsetXField.setText(Double.toString(offset.x));
		this.offsetYField.setText(Double.toString(offset.y));
		this.offsetZField.setText(Double.toString(offset.z));
	}

	/**
	 * 
	 * Reads the offset fields' values and returns them
	 * 
	 * @return the offset
	 */
	public Vector3 readOffset() {
		Vector3 returnVal = new Vector3();

		// Text that Units.parse rejects gives null, which counts as 0; an empty field gives an
		// offset of 0 on that axis.
		Double value = Units.parse(this.offsetXField.getText());
		returnVal.x = value == null ? 0d : value.doubleValue();
		
		value = Units.parse(this.offsetYField.getText());
		returnVal.y = value == null ? 0d : value.doubleValue();
		
		value = Units.parse(this.offsetZField.getText());
		returnVal.z = value == null ? 0d : value.doubleValue();
		
		return returnVal;
	}

	/**
	 * 
	 * Sets the absolute values.
	 * 
	 * @param absolute vector containing the absolute values
	 */
	public void setAbsolute(Vector3 absolute) {
		this.absXField.setText(Double.toString(absolute.x));
		this.absYField.setText(Double.toString(absolute.y));
		this.absZField.setText(Double.toString(absolute.z));
	}

	/**
	 * 
	 * Reads absolute values.
	 * 
	 * @return a vector containing the current absolute values
	 */
	public Vector3 readAbsolute() {
		Vector3 returnVal = new Vector3();
		
		boolean even = EditMode.getState();
		
		// Same parsing as readOffset: each axis falls back to 0 when its text does not parse.
		Double value = Units.parse(this.absXField.getText());
		
		returnVal.x = value == null ? 0d : value.doubleValue();
		value = Units.parse(this.absYField.getText());
		returnVal.y = value == null ? 0d : value.doubleValue();
		value = Units.parse(this.absZField.getText());
		returnVal.z = value == null ? 0d : value.doubleValue();

		if (Settings.getInstance() != null) {
			EditMode.setState(!even);
		}
		
		return returnVal;
	}

	/** Returns the import format. */
	public LibraryItem getImportSelection() {
		return (LibraryItem) this.importCombo.getSelectedItem();
	}

	/** Returns the export format. */
	public LibraryItem getExportSelection() {
		return (LibraryItem) this.exportCombo.getSelectedItem();
	}

	/** Sets the import format to {@code prefix}. */
	public void setImportSelection(LibraryItem prefix) {
		this.importCombo.setSelectedItem(prefix);
	}

	/** Sets the export format to {@code postfix}. */
	public void setExportSelection(LibraryItem postfix) {
		this.exportCombo.setSelectedItem(postfix);
	}

	/** Returns the unit for the x-dimension. */
	public Units getUnitX() {
		return (Units) this.unitXCombo.getSelectedItem();
	}

	/** Returns the unit for the y-dimension. */
	public Units getUnitY() {
		return (Units) this.unitYCombo.getSelectedItem();
	}

	/** Sets the unit of the x-dimension. */
	public void setUnitX(Units anUnit) {
		this.unitXCombo.setSelectedItem(anUnit);
	}

	/** Sets the unit of the y-dimension. */
	public void setUnitY(Units anUnit) {
		this.unitYCombo.setSelectedItem(anUnit);
	}

	/**
	 * 
	 * Read ratio values from dialog.
	 * 
	 * @return a vector containing current ratio values.
	 */
	private Vector3 readRatio() {
		// Unparsable input falls back to 1, so a blank ratio field leaves the scale unchanged on
		// that axis.
		Double valueX = Units.parse(
				this.ratioField.getText());
		if (valueX == null) {
			valueX = 1d;
		}

		// Outside per-axis mode Y and Z copy X: a single ratio of 2 gives (2, 2, 2).
		Double valueY = !this.ratioRadio.isSelected() 
				? valueX : Units.parse(this.ratioYField.getText());
		if (valueY == null) {
			valueY = 1d;
		}

		Double valueZ = !this.ratioRadio.isSelected() 
				? valueX : Units.parse(this.ratioZField.getText());
		if (valueZ == null) {
			valueZ = 1d;
		}

		Projection projection = AppContext3.getInstance().getProjection();
		Vector3 returnVal = new Vector3(valueX.doubleValue(), 
				valueY.doubleValue(), valueZ.doubleValue());
		// The scale is converted for the current projection and document, then made absolute, so
		// an entry of -2 yields a positive factor after conversion.
		returnVal = Camera.convertScale(returnVal, projection, this.converter);
		returnVal.x = Math.abs(returnVal.x);
		returnVal.y = Math.abs(returnVal.y);
		returnVal.z = Math.abs(returnVal.z);
		
		return returnVal;
	}

	/** Keys are handled only while the dialog is active. */
	@Override
	public boolean handleKey(KeyEvent e) {
		// Reports a key as handled only while this dialog is the active window.
		return this.isActive();
	}

	/**
	 * Returns its argument unchanged, so each rethrow lands in the enclosing catch, which prints
	 * the message and keeps the dialog running.
	 */
	private static Exception wrap(Exception e) {
		return e;
	}
}
