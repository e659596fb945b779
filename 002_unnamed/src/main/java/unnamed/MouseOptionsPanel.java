/*
 * Builds a scrollable Swing panel of mouse and 3D navigation options and moves values between its
 * widgets and the stored mouse and 3D settings. The constructor lays out a scheme selector, three
 * key-binding groups, a rotation section and a 3D section. The section builders register their
 * widgets in an EnumMap keyed by setting and add load/save pairs to the bindings list, and
 * initialize then loads stored values into those widgets. Every widget listener calls fireChange,
 * which runs the caller's callback and recounts conflicts across the groups. trySave refuses to
 * save while any group reports conflicts; otherwise saveValues checks the groups before the
 * bindings write widget values back.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.keys.KeyBinding;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseOptionsPanel extends JPanel {

	private static final long serialVersionUID = 4624285160587398383L;
	/**
	 * Upper bound of the speed spinners' models, also passed to their tooltip messages together
	 * with MIN_SPEED.
	 */
	private static final int MAX_SPEED = 40;
	private static final int MIN_SPEED = 1;
	/**
	 * Filled once by the static block and indexed throughout for layout constraints, message keys,
	 * border keys and log texts.
	 */
	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		// Room for 58 entries; count advances by one for each decoded chunk.
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 25;
		int position = -1;
		// Each char of a chunk is XORed with key ^ mask, and key changes only when the second
		// segment starts.
		int key = 115;
		boolean secondPart = false;
		while (true) {
			position++;
			// position was just advanced past the length char, so the chunk starts at the first
			// char after it.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles over seven values by the char's index within its chunk, so index
				// 9 uses the same mask as index 2, since 9 % 7 is 2.
				switch (index % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 34;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal table entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The char right after a chunk holds the next chunk's length; position points at it
			// here and the increment at the top of the loop skips it.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Once the first segment is used up, decoding restarts on a second segment with its
			// own key, using the comma's code point as the first chunk length; the secondPart flag
			// ends the loop after that segment.
			data = "";
			dataLength = data.length();
			chunkLength = ',';
			position = -1;
			key = 103;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Caller callback run on every widget change; may be null, so fireChange checks it before
	 * calling it.
	 */
	protected @Nullable Runnable onChange;

	/**
	 * Key-binding groups in the order they were added, which is the order every group loop below
	 * visits them.
	 */
	private @NonNull List<OptionsPanel> groups = new ArrayList<>();

	/**
	 * Result of the last countChanges call; reset to zero at the start of each count.
	 */
	private int changeCount;
	/**
	 * Load/save pairs added by the section builders; loadValues and saveValues run them in
	 * insertion order.
	 */
	@NonNull List<SettingsBinding> bindings = new ArrayList<>();
	private @NonNull Environment context;
	JComboBox<MouseControlScheme> schemeBox;
	
	@NonNull Environment getContext() {
		return context;
	}

	/**
	 * Zoom values are pushed here on save so the live view follows the new settings.
	 */
	@NonNull AppContext2 getViewport() {
		return context.getViewport();
	}

	/**
	 * Maps each setting to the widget that shows it; applySetting and applyRotationMode look
	 * widgets up here, and a later put for the same key replaces the earlier widget.
	 */
	private EnumMap<SettingKey2, JComponent> components = new EnumMap<>(SettingKey2.class);

	MouseOptionsPanel(Environment environment, @Nullable Runnable onChange) {
		// A null environment fails here rather than later in getViewport or trySave.
		this.context = Objects.requireNonNull(environment);
		this.onChange = onChange;
		
		setLayout(new MigLayout("", STRINGS[43], STRINGS[54]));
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, STRINGS[37]);
		
		JPanel scrollContainer = new JPanel();
		scrollPane.setViewportView(scrollContainer);
		scrollContainer.setLayout(new MigLayout(STRINGS[38], STRINGS[54], STRINGS[44]));
		
				// Bindings are cleared before the section builders add theirs, so each builder's
				// pair is registered once per construction.
				bindings.clear();
				
		scrollContainer.add(createSchemeRow());

		addDefaultGroups(scrollContainer);

		scrollContainer.add(createRotationPanel());
		scrollContainer.add(createZoomPanel());
		
		// Must run after all builders, since loading relies on the bindings and groups they
		// register.
		initialize();
	}

	private void addDefaultGroups(JPanel scrollContainer) {
		// Groups are then added in the order 3D, mouse, zoom.
		groups.clear();
		
		scrollContainer.add(createGroup(Settings3D.getKeyBindings(), Settings3D.getCategory().toString()));
		scrollContainer.add(createGroup(MouseSettings.getKeyBindings(), MouseSettings.getCategory().toString()));
		scrollContainer.add(createGroup(ZoomSettings.getKeyBindings(), ZoomSettings.getCategory().toString()));
	}

	/**
	 * The callback runs before the recount, so it sees conflict marks from the previous change.
	 */
	private void fireChange() {
		if (this.onChange != null) {
			onChange.run();
		}
		
		this.countChanges();
	}

	/**
	 * @return the number of conflicts marked by the groups
	 */
	protected int countChanges() {
		String activeProfileId = SettingsDialog2.getActiveId();
		
		// Resetting first keeps repeated calls from summing onto the previous total.
		this.changeCount = 0;
		Iterator<OptionsPanel> iterator = groups.iterator();
		// Without an active profile the first group is taken without checking that there is one.
		if (activeProfileId == null) {
			changeCount += iterator.next().markConflicts();
		}
		while (iterator.hasNext()) {
			changeCount += iterator.next().markConflicts();
		}
		
		return changeCount;
	}

	/**
	 * Scheme box.
	 */
	private JPanel createSchemeRow() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(STRINGS[45], STRINGS[55], STRINGS[4]));

		JLabel lblNewLabel = new JLabel(Messages.getString(STRINGS[16], new Object[0]));

		panel.add(lblNewLabel, STRINGS[50]);

		panel.setToolTipText(Messages.getString(STRINGS[1], new Object[0]));

		// Copies the shared scheme collection so the array handed to the combo model is built from
		// this panel's own list.
		List<MouseControlScheme> list = new ArrayList<>();

		list.addAll(AppContext.getInstance().getControlSchemes());

		final MouseControlScheme[] schemes = (MouseControlScheme[]) list.toArray(new MouseControlScheme[list.size()]);

		// The model receives this panel as well as the schemes, so selecting a scheme can act back
		// on this panel.
		ControlSchemeModel model = new ControlSchemeModel(this, schemes);
		
		schemeBox = new JComboBox<>(model);
		panel.add(schemeBox);
		return panel;
	}

	/**
	 * 
	 * @param setting
	 *            The setting bound to this component.
	 * @param selectedValue
	 *            The value to set.
	 */
	public void applySetting(SettingKey2 setting, String selectedValue) {
		// Routes a textual value to the widget for its setting type: booleans to a check box,
		// numbers to a spinner, enumerations to the rotation check box, mouse buttons to the
		// groups.
		String activeProfileId = SettingsDialog2.getActiveId();
		
		JComponent component = components.get(setting);

		// Mouse-button settings have no entry in components, because the groups hold them, so only
		// other types need a widget.
		if (setting.getType() != ColumnType.MOUSE_BUTTON) {
			if (component == null) {
				Log2.warn(STRINGS[3], setting);
				return;
			}
		}
		// Without an active profile each case falls through to the next one.
		switch (setting.getType()) {
		case BOOLEAN:
			// An unparsable boolean is logged and leaves the check box unchanged.
			Boolean aValue = FileUtils3.parseBoolean((Object) selectedValue);
			if (aValue == null) {
				Log2.error(STRINGS[6], selectedValue);
				return;
			}
			((JCheckBox) component).setSelected(aValue);
			
			if (activeProfileId != null)
				return;
		case INTEGER:
			JSpinner spinner = (JSpinner) component;
			// Non-numeric text is ignored without a log entry, leaving the spinner as it was.
			if (!FileUtils3.isNumeric(selectedValue))
				return;
			spinner.setValue(FileUtils3.parseInteger((selectedValue)));
			
			if (activeProfileId != null)
				return;
		case SCALE:
			JSpinner spinner1 = (JSpinner) component;
			if (!FileUtils3.isNumeric(selectedValue))
				return;
			spinner1.setValue(FileUtils3.parseDouble((selectedValue)));
			
			if (activeProfileId != null)
				return;
		case ENUMERATION:
			// Only the smooth-rotation setting reacts here; applyRotationMode returns at once for
			// any other key.
			applyRotationMode(setting, selectedValue);
			
			if (activeProfileId != null)
				return;
		case MOUSE_BUTTON:
			applyToGroups(setting, selectedValue);
			
			if (activeProfileId != null)
				return;
			break;
		default:
			Log2.error(STRINGS[21], setting.getType());
			return;
		}

		Log2.error(STRINGS[21], setting.getType());
	}

	/**
	 * Manual or smooth rotation.
	 * 
	 * @param setting
	 * @param selectedValue
	 */
	private void applyRotationMode(SettingKey2 setting, String selectedValue) {

		JComponent component;
		// Other enumeration settings have no widget in this panel, so they are ignored.
		if (setting != SettingKey2.MOUSE_ROTATION_IN_PANEL_MODE) {
			return;
		}

		component = components.get(setting);

		// Enum valueOf throws IllegalArgumentException for a name with no matching constant;
		// otherwise the check box is ticked only for SMOOTH, so any other mode unticks it.
		RotationMode rotationMode = RotationMode.valueOf((selectedValue));
		
		((JCheckBox) component).setSelected(rotationMode == RotationMode.SMOOTH);

		return;
	}

	private void applyToGroups(SettingKey2 setting, String selectedValue) {
		String activeProfileId = SettingsDialog2.getActiveId();
		
		// A null setting returns here before any group is asked.
		if (setting == null || setting.getType() != ColumnType.MOUSE_BUTTON)
			return;

		Iterator<OptionsPanel> iterator = groups.iterator();
		if (activeProfileId == null) {
			if (iterator.next().applyValue(setting, selectedValue))
				return;
		}
		while (iterator.hasNext()) {
			// Stops at the first group that accepts the value, so later groups never see a setting
			// an earlier group took.
			if (iterator.next().applyValue(setting, selectedValue))
				return;
		}

	}

	/**
	 * The group receives the raw callback rather than fireChange, so edits inside a group do not
	 * trigger a conflict recount from this panel.
	 */
	private OptionsPanel createGroup(@NonNull List<KeyBinding> bindings, @NonNull String legend) {
		OptionsPanel optionsPanel = new OptionsPanel(bindings, legend, onChange);
		groups.add(optionsPanel);
		return optionsPanel;
	}

	/**
	 * 
	 * @return <code>false</code> if a group is not valid
	 */
	public boolean loadValues() {
		String activeProfileId = SettingsDialog2.getActiveId();
		
		Iterator<OptionsPanel> groupIterator = groups.iterator();
		if (activeProfileId == null) {
			if (!groupIterator.next().allValid())
				return false;
		}
		// Every group must pass validation before any binding loads; a single invalid group
		// returns false with all widgets left as they were.
		while (groupIterator.hasNext()) {
			if (!groupIterator.next().allValid())
				return false;
		}

		Iterator<SettingsBinding> bindingIterator = this.bindings.iterator();
		if (activeProfileId == null) {
			bindingIterator.next().load();
		}
		while (bindingIterator.hasNext()) {
			bindingIterator.next().load();
		}
		return true;
	}

	/**
	 * 
	 * @return <code>false</code> if a group could not apply its values
	 */
	public boolean saveValues() {
		String activeProfileId = SettingsDialog2.getActiveId();
		
		Iterator<OptionsPanel> groupIterator = groups.iterator();
		if (activeProfileId == null) {
			if (!groupIterator.next().allApplied())
				return false;
		}
		// As in loadValues, the groups are checked first, so binding-backed settings are written
		// only when every group reports its values applied.
		while (groupIterator.hasNext()) {
			if (!groupIterator.next().allApplied())
				return false;
		}

		Iterator<SettingsBinding> bindingIterator = this.bindings.iterator();
		if (activeProfileId == null) {
			bindingIterator.next().save();
		}
		while (bindingIterator.hasNext()) {
			bindingIterator.next().save();
		}
		return true;
	}

	/**
	 * With conflicts present the user gets a warning dialog over the environment's window and
	 * nothing is saved.
	 */
	public final boolean trySave() {
		if (hasPendingChanges()) {
			JOptionPane.showMessageDialog(getContext().getWindow(), Messages.getString(STRINGS[22], new Object[0])
					, Messages.getString(STRINGS[56], new Object[0]), JOptionPane.WARNING_MESSAGE);

			return false;
		}
		return saveValues();

	}

	private boolean hasPendingChanges() {
		// Calling countChanges here also refreshes each group's conflict marks as a side effect.
		if (countChanges() > 0)
			return true;
		return false;
	}

	public final boolean initialize() {

		// The loadValues result is discarded, so initialize reports true even when a group fails
		// validation.
		loadValues();

		return true;
	}

	public final JPanel createRotationPanel() {
		JPanel rotationPanel = new JPanel();
		rotationPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[25]), Messages.getString(STRINGS[23], new Object[0])
				, TitledBorder.LEADING, TitledBorder.TOP, null));
		rotationPanel.setLayout(new MigLayout("", STRINGS[26], STRINGS[51]));

		JCheckBox chckbxSmooth = new JCheckBox(Messages.getString(STRINGS[11], new Object[0]));
		// Check boxes use action listeners, which fire on user clicks but not on setSelected, so
		// loading values through the bindings does not call fireChange for them.
		chckbxSmooth.addActionListener(e -> {
			fireChange();
		});
		rotationPanel.add(chckbxSmooth, STRINGS[24]);
		// Registered so applySetting can set the smooth-rotation flag from text.
		components.put(SettingKey2.MOUSE_ROTATION_IN_PANEL_MODE, chckbxSmooth);

		JLabel lblSpeed = new JLabel(Messages.getString(STRINGS[19], new Object[0]));
		rotationPanel.add(lblSpeed, STRINGS[17]);

		JSpinner spRotationSpeed = new JSpinner();
		spRotationSpeed.setToolTipText(Messages.getString(STRINGS[15], MIN_SPEED, MAX_SPEED));
		spRotationSpeed.addChangeListener(event -> fireChange());
		// Spinner starts at 5 and steps by 1 within MIN_SPEED..MAX_SPEED, that is 1..40.
		spRotationSpeed.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		rotationPanel.add(spRotationSpeed, STRINGS[36]);
		components.put(SettingKey2.MOUSE_ROTATION_DIRECTION_SPEED, spRotationSpeed);

		// This inverse check box has no components entry, so applySetting cannot reach it; only
		// the binding below sets it, from the sign of the stored speed.
		JCheckBox chckbxInverser = new JCheckBox(Messages.getString(STRINGS[34], new Object[0]));

		chckbxInverser.addActionListener(e -> fireChange());
		rotationPanel.add(chckbxInverser, STRINGS[9]);

		JCheckBox invertZoom = new JCheckBox(Messages.getString(STRINGS[39], new Object[0]));
		invertZoom.setEnabled(true);
		invertZoom.addActionListener(event -> fireChange());
		components.put(SettingKey2.MOUSE_ZOOM_CONTROL_INVERT, invertZoom);
		rotationPanel.add(invertZoom, STRINGS[52]);

		JLabel lblZoomSpeed = new JLabel(Messages.getString(STRINGS[29], new Object[0]));
		rotationPanel.add(lblZoomSpeed, STRINGS[18]);

		JSpinner spZoomSpeed = new JSpinner();
		spZoomSpeed.setEnabled(true);
		spZoomSpeed.setToolTipText(Messages.getString(STRINGS[30], MIN_SPEED, MAX_SPEED));
		spZoomSpeed.addChangeListener(event -> {
			fireChange();
		});
		spZoomSpeed.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		components.put(SettingKey2.MOUSE_ZOOM_SPEED, spZoomSpeed);

		// The first lambda copies MouseSettings into the widgets and the second writes the widgets
		// back to MouseSettings and the viewport.
		bindings.add(new SettingsBinding(
				() -> {
					chckbxSmooth.setSelected(MouseSettings.getRotationMode() == RotationMode.SMOOTH);
					int speed = (int) MouseSettings.getRotationSpeed();
					// Inversion is stored as a negative speed: a stored -7 ticks the check box and
					// shows 7 in the spinner, and saving with the box ticked writes -7 again.
					chckbxInverser.setSelected(speed < 0);
					// JSpinner.setValue fires change listeners when the value changes, so loading
					// can call fireChange and the caller's callback.
					spRotationSpeed.setValue(Math.abs(speed));
					spZoomSpeed.setValue(Math.abs(MouseSettings.getZoomSpeed()));
					invertZoom.setSelected(MouseSettings.isZoomInverted());
				},
				() -> {
					String activeProfileId = SettingsDialog2.getActiveId();
					RotationMode rotationMode;
					if (chckbxSmooth.isSelected()) {
						rotationMode = RotationMode.SMOOTH;
						if ((activeProfileId == null))
							rotationMode = RotationMode.MANUAL;
					} else
						rotationMode = RotationMode.MANUAL;

					MouseSettings.setRotationMode(rotationMode);
					// The spinner model holds Integer values, so the cast unboxes to int.
					int speed = (int) spRotationSpeed.getValue();

					if (chckbxInverser.isSelected()) {
						speed = -speed;
					}

					MouseSettings.setRotationSpeed(speed);
					int zoomSpeed = (int) spZoomSpeed.getValue();
					MouseSettings.setZoomSpeed(zoomSpeed);
					// The zoom speed is written both to the stored settings and to the live
					// viewport, so the current view changes without a reload.
					getViewport().setZoomSpeed(zoomSpeed);
					MouseSettings.setZoomInverted(invertZoom.isSelected());
					getViewport().setZoomInverted(invertZoom.isSelected());
				}
		));
		rotationPanel.add(spZoomSpeed, STRINGS[31]);

		return rotationPanel;
	}

	public final JPanel createZoomPanel() {
		JPanel verticalZoomPanel = new JPanel();

		verticalZoomPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[41]), Messages.getString(STRINGS[2], new Object[0])
				, TitledBorder.LEADING, TitledBorder.TOP, null));

		verticalZoomPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[53]));
		JCheckBox chckbxInverser3D = new JCheckBox(Messages.getString(STRINGS[32], new Object[0]));
		chckbxInverser3D.addActionListener(e -> {
			fireChange();
		});
		// This mapping is replaced below when the second check box is stored under the same key.
		components.put(SettingKey2.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, chckbxInverser3D);
		verticalZoomPanel.add(chckbxInverser3D, STRINGS[46]);
		JLabel lblSpeed_1 = new JLabel(Messages.getString(STRINGS[12], new Object[0]));
		verticalZoomPanel.add(lblSpeed_1, STRINGS[13]);

		JSpinner spRotationSpeed3D = new JSpinner();
		spRotationSpeed3D.setToolTipText(Messages.getString(STRINGS[5], MIN_SPEED, MAX_SPEED));
		spRotationSpeed3D.addChangeListener(e -> {
			fireChange();
		});
		spRotationSpeed3D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		verticalZoomPanel.add(spRotationSpeed3D, STRINGS[49]);
		components.put(SettingKey2.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, spRotationSpeed3D);

		JCheckBox chckbxInverser3D2 = new JCheckBox(Messages.getString(STRINGS[14], new Object[0]));

		chckbxInverser3D2.setEnabled(true);
		chckbxInverser3D2.addActionListener(e -> {
			fireChange();
		});
		verticalZoomPanel.add(chckbxInverser3D2, STRINGS[47]);
		// Replaces the earlier entry for this key, so applySetting for it drives this zoom check
		// box and not chckbxInverser3D.
		components.put(SettingKey2.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, chckbxInverser3D2);

		JLabel lblZoomSpeed_1 = new JLabel(Messages.getString(STRINGS[7], new Object[0]));
		verticalZoomPanel.add(lblZoomSpeed_1, STRINGS[57]);

		JSpinner spZoomSpeed_1 = new JSpinner();
		spZoomSpeed_1.setToolTipText(Messages.getString(STRINGS[10], MIN_SPEED, MAX_SPEED));
		spZoomSpeed_1.setEnabled(true);
		spZoomSpeed_1.addChangeListener(e -> {
			fireChange();
		});
		spZoomSpeed_1.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		verticalZoomPanel.add(spZoomSpeed_1, STRINGS[28]);
		components.put(SettingKey2.MOUSE_ZOOM_SPEED_IN_3D, spZoomSpeed_1);

		JLabel lblZoomSp = new JLabel(Messages.getString(STRINGS[40], new Object[0]));
		verticalZoomPanel.add(lblZoomSp, STRINGS[20]);

		JSpinner navigationSpeed = new JSpinner();
		navigationSpeed.setToolTipText(Messages.getString(STRINGS[48], MIN_SPEED, MAX_SPEED));
		navigationSpeed.setEnabled(true);
		navigationSpeed.addChangeListener(e -> {
			fireChange();
		});
		// Because the minimum 0.001 is a double, the model holds Double values, which the save
		// lambda casts to double.
		navigationSpeed.setModel(new SpinnerNumberModel(Settings3D.getLinearSpeed(), 0.001, MAX_SPEED, 1));
		verticalZoomPanel.add(navigationSpeed, STRINGS[27]);
		components.put(SettingKey2.LINEAR_SPEED_3D, navigationSpeed);

		//Elevation
		JSpinner elevationModel = new JSpinner();
		// Height model steps by 0.2 between 0.1 and 10, starting from the stored human height.
		elevationModel.setModel(new SpinnerNumberModel(Settings3D.getHumanHeight(), 0.1, 10, 0.2));

		JLabel lblElevation = new JLabel(Messages.getString(STRINGS[8], new Object[0]));
		verticalZoomPanel.add(lblElevation, STRINGS[33]);

		verticalZoomPanel.add(elevationModel, STRINGS[35]);
		elevationModel.setToolTipText(Messages.getString(STRINGS[42], new Object[0]));
		elevationModel.addChangeListener(e -> {
			fireChange();
		});

		components.put(SettingKey2.HEIGHT_HUMAN_METERS, elevationModel);

		bindings.add(new SettingsBinding(
				() -> {

					// Here the check box is ticked when the stored speed is positive, the reverse
					// of the 2D rotation convention: a stored 5 ticks the box and shows 5, and an
					// unticked box saves -5.
					int verticalRotationSpeed = Settings3D.getRotationSpeed();
					spRotationSpeed3D.setValue(Math.abs(verticalRotationSpeed));

					chckbxInverser3D.setSelected(verticalRotationSpeed > 0);

					spZoomSpeed_1.setValue(Math.abs(Settings3D.getZoomSpeed()));
					chckbxInverser3D2.setSelected(Settings3D.isZoomInverted());
				},
				() -> {
					String activeProfileId = SettingsDialog2.getActiveId();
					int value2 = (int) spRotationSpeed3D.getValue();

					if (chckbxInverser3D.isSelected()) {
						Settings3D.setRotationSpeed(value2);
						if (activeProfileId == null)
							Settings3D.setRotationSpeed(-value2);
					} else
						Settings3D.setRotationSpeed(-value2);

					// As in the 2D section, the 3D zoom speed goes both to the stored settings and
					// to the viewport.
					Settings3D.setZoomSpeed((int) spZoomSpeed_1.getValue());
					getViewport().setZoomSpeed3D((int) spZoomSpeed_1.getValue());

					Settings3D.setZoomInverted(chckbxInverser3D2.isSelected());
					getViewport().setZoomInverted3D(chckbxInverser3D2.isSelected());

					Settings3D.setLinearSpeed((double) navigationSpeed.getValue());

					double value1 = (double) elevationModel.getValue();
					// The spinner holds a double, which is narrowed to float for storage.
					Settings3D.setHumanHeight((float) value1);
				}
		));

		return verticalZoomPanel;
	}
}
