package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.keys.KeyBinding;

import java.util.ArrayList;
import java.util.EnumMap;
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

/**
 * UI for mouse settings
 */
public class MouseSettingsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;

	private static final int MAX_SPEED = 40;
	private static final int MIN_SPEED = 1;

	@NonNull
	private EditorContext project;

	@Nullable
	protected Runnable onChange;

	@NonNull
	private List<SettingSection> sections = new ArrayList<>();

	@NonNull
	List<SettingBinding> bindings = new ArrayList<>();

	private int errorCount;

	JComboBox<MouseMode> presetCombo;

	private EnumMap<SettingKey2, JComponent> controls = new EnumMap<>(SettingKey2.class);

	private static final String[] STRINGS;

	static {
		// Decodes the string table: entries are XOR-encoded, and each entry after the first is preceded by its length.
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char entryLength = '2';
		int pos = -1;
		int key = 43;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + entryLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 33;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += entryLength;
			if (pos < dataLength) {
				entryLength = data.charAt(pos);
			} else if (!lastBlock) {
				data = "";
				dataLength = "".length();
				entryLength = '\u000e';
				pos = -1;
				key = 42;
				lastBlock = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * @return the project
	 */
	@NonNull
	EditorContext getProject() {
		return project;
	}

	/**
	 * @return the settings
	 */
	@NonNull AppContext2 getSettings() {
		return project.getSession();
	}

	MouseSettingsPanel(EditorContext proj, @Nullable Runnable onChange) {
		this.project = Objects.requireNonNull(proj);
		this.onChange = onChange;
		setLayout(new MigLayout("", STRINGS[43], STRINGS[51]));

		JScrollPane scroll = new JScrollPane();
		add(scroll, STRINGS[14]);

		JPanel panel_1 = new JPanel();
		scroll.setViewportView(panel_1);
		panel_1.setLayout(new MigLayout(STRINGS[19], STRINGS[51], STRINGS[2]));

		bindings.clear();
		//Add preset panel on top.
		panel_1.add(createPresetPanel());

		addSections(panel_1);
		panel_1.add(createMousePanel());
		panel_1.add(create3DPanel());

		refreshBindings();
	}

	private void addSections(JPanel panel_1) {
		sections.clear();
		panel_1.add(addSection(MouseSettings3D.getSettings(), MouseSettings3D.getTitle().toString()));

		panel_1.add(addSection(MouseRotationSettings.getSettings(), MouseRotationSettings.getTitle().toString()));

		panel_1.add(addSection(MouseGeneralSettings.getSettings(), MouseGeneralSettings.getTitle().toString()));
	}

	private void notifyChanged() {
		if(onChange!=null) {
			onChange.run();
		}

		countErrors();
	}

	/**
	 * @return the errorCount
	 */
	protected int countErrors() {
		errorCount = 0;
		for (SettingSection section : sections) {
			errorCount += section.countErrors();
		}
		return errorCount;
	}

	private JPanel createPresetPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(STRINGS[3], STRINGS[30], STRINGS[47]));

		JLabel labelPreset = new JLabel(Messages.get(STRINGS[26]));
		panel.add(labelPreset, STRINGS[22]);
		panel.setToolTipText(Messages.get(STRINGS[32]));

		List<MouseMode> tmp = new ArrayList<>();
		tmp.addAll(AppContext.getInstance().getModes());

		MouseMode[] items = tmp.toArray(new MouseMode[tmp.size()]);

		ModeComboModel model = new ModeComboModel(this, items);

		presetCombo = new JComboBox<>(model);
		panel.add(presetCombo);

		return panel;
	}

	public void setControlValue(SettingKey2 setting, String value) {
		JComponent c = controls.get(setting);
		if(setting.getType()!=BindingType.MOUSE_BUTTON && c==null) {
			Log.warn(STRINGS[29], setting);
			return;
		}
		switch (setting.getType()) {
		case ENUMERATION: {
			applyRotationMode(setting, value);
		}
		break;

		case MOUSE_BUTTON: {
			applyToSections(setting, value);
		}
		break;

		case INTEGER: {
			JSpinner c2 = (JSpinner) c;
			if(!NumberParser.isNumber(value)) {
				return;
			}

			int i = NumberParser.parseInteger(value);
			c2.setValue(i);
		}
		break;

		case SCALE: {
			JSpinner c2 = (JSpinner) c;
			if(!NumberParser.isNumber(value)) {
				return;
			}

			double d = NumberParser.parseDouble(value);
			c2.setValue(d);
		}
		break;

		case BOOLEAN: {
			Boolean val = NumberParser.parseBoolean((Object) value);
			if(val==null) {
				Log.error(STRINGS[15], value);
				return;
			}
			JCheckBox c2 = (JCheckBox) c;
			c2.setSelected(val.booleanValue());
		}
		break;

		default: {
			Log.error(STRINGS[4], setting.getType());
		}
		break;

		}
	}

	private void applyRotationMode(SettingKey2 setting, String value) {
		if(setting!=SettingKey2.MOUSE_ROTATION_IN_PANEL_MODE) {
			return;
		}

		JCheckBox control = (JCheckBox) controls.get(setting);
		control.setSelected(RotationMode.valueOf(value)==RotationMode.SMOOTH);
	}

	private void applyToSections(SettingKey2 setting, String value) {
		if(setting==null || setting.getType()!=BindingType.MOUSE_BUTTON) {
			return;
		}
		for (SettingSection section : sections) {
			if(section.apply(setting, value)) {
				return;
			}
		}
	}

	private SettingSection addSection(@NonNull List<KeyBinding> controls, @NonNull String title) {
		SettingSection section = new SettingSection(controls, title, onChange);
		sections.add(section);
		return section;
	}

	public boolean applyAll() {
		for (SettingSection section : sections) {
			if(!section.allValid()) {
				return false;
			}
		}

		for (SettingBinding binding : bindings) {
			binding.refresh();
		}

		return true;
	}

	public boolean validateAll() {
		for (SettingSection section : sections) {
			if(!section.allApplied()) {
				return false;
			}
		}

		for (SettingBinding binding : bindings) {
			binding.store();
		}

		return true;
	}

	/**
	 * Checks for errors and triggers creation of a popup informing the user of errors.
	 *
	 * @return  {@code false} if the have been errors. Otherwise it will return whatever
	 * 			the {@link #validateAll()} method returns.
	 */
	public final boolean checkErrors() {
		if(hasErrors()) {
			ParentWindow parent = getProject().getWindow();
			JOptionPane.showMessageDialog(parent, Messages.get(STRINGS[31]), Messages.get(STRINGS[16]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return validateAll();
	}

	private boolean hasErrors() {
		return countErrors()>0;
	}

	public final boolean refreshBindings() {
		applyAll();
		return true;
	}

	public final JPanel createMousePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[40]), Messages.get(STRINGS[41]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", STRINGS[9], STRINGS[57]));

		//Smooth manipulation option
		JCheckBox controlEnabledCheckbox = new JCheckBox(Messages.get(STRINGS[37]));
		controlEnabledCheckbox.addActionListener(e -> notifyChanged());
		panel.add(controlEnabledCheckbox, STRINGS[20]);
		controls.put(SettingKey2.MOUSE_ROTATION_IN_PANEL_MODE, controlEnabledCheckbox);

		//Rotation speed
		JLabel labelRotationSpeed = new JLabel(Messages.get(STRINGS[8]));
		panel.add(labelRotationSpeed, STRINGS[27]);

		JSpinner rotationSpeedSlider = new JSpinner();
		rotationSpeedSlider.setToolTipText(Messages.get(STRINGS[23], MIN_SPEED, MAX_SPEED));
		rotationSpeedSlider.addChangeListener(e -> notifyChanged());
		rotationSpeedSlider.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel.add(rotationSpeedSlider, STRINGS[17]);
		controls.put(SettingKey2.MOUSE_ROTATION_DIRECTION_SPEED, rotationSpeedSlider);

		JCheckBox rotationDirectionCheckBox = new JCheckBox(Messages.get(STRINGS[5]));
		rotationDirectionCheckBox.addActionListener(e -> notifyChanged());
		panel.add(rotationDirectionCheckBox, STRINGS[46]);


		JCheckBox zoomInvertCheckBox = new JCheckBox(Messages.get(STRINGS[54]));
		zoomInvertCheckBox.setEnabled(true);
		zoomInvertCheckBox.addActionListener(e -> notifyChanged());
		controls.put(SettingKey2.MOUSE_ZOOM_CONTROL_INVERT, zoomInvertCheckBox);
		panel.add(zoomInvertCheckBox, STRINGS[42]);

		JLabel zoomSpeedLabel = new JLabel(Messages.get(STRINGS[53]));
		panel.add(zoomSpeedLabel,  STRINGS[50]);

		JSpinner zoomSpeedSlider = new JSpinner();
		zoomSpeedSlider.setEnabled(true);
		zoomSpeedSlider.setToolTipText(Messages.get(STRINGS[39], MIN_SPEED, MAX_SPEED));
		zoomSpeedSlider.addChangeListener(e -> notifyChanged());
		zoomSpeedSlider.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		controls.put(SettingKey2.MOUSE_ZOOM_SPEED, zoomSpeedSlider);

		bindings.add(new SettingBinding(() -> {
			controlEnabledCheckbox.setSelected(MouseRotationSettings.getRotationMode()==RotationMode.SMOOTH);
			int speed = (int) MouseRotationSettings.getRotationSpeed();
			rotationDirectionCheckBox.setSelected(speed<0);

			rotationSpeedSlider.setValue(Math.abs(speed));
			zoomSpeedSlider.setValue(Math.abs(MouseRotationSettings.getZoomSpeed()));
			zoomInvertCheckBox.setSelected(MouseRotationSettings.isZoomInverted());
		}, () -> {
			RotationMode mode = controlEnabledCheckbox.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
			MouseRotationSettings.setRotationMode(mode);

			int speed = (Integer) rotationSpeedSlider.getValue();
			if(rotationDirectionCheckBox.isSelected()) {
				speed=-speed;
			}
			MouseRotationSettings.setRotationSpeed(speed);

			int zoomSpeed = (Integer)zoomSpeedSlider.getValue();
			MouseRotationSettings.setZoomSpeed(zoomSpeed);
			getSettings().setZoomSpeed(zoomSpeed);

			MouseRotationSettings.setZoomInverted(zoomInvertCheckBox.isSelected());
			getSettings().setZoomInverted(zoomInvertCheckBox.isSelected());
		}));

		panel.add(zoomSpeedSlider, STRINGS[25]);

		return panel;
	}

	public final JPanel create3DPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[35]), Messages.get(STRINGS[18]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", STRINGS[24], STRINGS[21]));

		JCheckBox rotationInvertedCheckBox = new JCheckBox(Messages.get(STRINGS[0]));
		rotationInvertedCheckBox.addActionListener(e -> notifyChanged());
		panel.add(rotationInvertedCheckBox, STRINGS[11]);
		controls.put(SettingKey2.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, rotationInvertedCheckBox);

		//Rotation
		JLabel labelRotationSpeed = new JLabel(Messages.get(STRINGS[28]));
		panel.add(labelRotationSpeed, STRINGS[55]);

		JSpinner rotationSpeedSlider = new JSpinner();
		rotationSpeedSlider.setToolTipText(Messages.get(STRINGS[12], MIN_SPEED, MAX_SPEED));
		rotationSpeedSlider.addChangeListener(e -> notifyChanged());
		rotationSpeedSlider.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel.add(rotationSpeedSlider, STRINGS[38]);
		controls.put(SettingKey2.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, rotationSpeedSlider);

		JCheckBox zoomInvertCheckBox = new JCheckBox(Messages.get(STRINGS[36]));
		zoomInvertCheckBox.setEnabled(true);
		zoomInvertCheckBox.addActionListener(e -> notifyChanged());
		panel.add(zoomInvertCheckBox, STRINGS[1]);
		controls.put(SettingKey2.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, zoomInvertCheckBox);

		JLabel zoomSpeedLabel = new JLabel(Messages.get(STRINGS[34]));
		panel.add(zoomSpeedLabel,  STRINGS[52]);

		JSpinner zoomSpeedSlider = new JSpinner();
		zoomSpeedSlider.setToolTipText(Messages.get(STRINGS[44], MIN_SPEED, MAX_SPEED));
		zoomSpeedSlider.setEnabled(true);
		zoomSpeedSlider.addChangeListener(e -> notifyChanged());
		zoomSpeedSlider.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel.add(zoomSpeedSlider, STRINGS[13]);
		controls.put(SettingKey2.MOUSE_ZOOM_SPEED_IN_3D, zoomSpeedSlider);

		JLabel linearSpeedLabel = new JLabel(Messages.get(STRINGS[6]));
		panel.add(linearSpeedLabel,  STRINGS[33]);

		JSpinner linearSpeedSlider = new JSpinner();
		linearSpeedSlider.setToolTipText(Messages.get(STRINGS[49], MIN_SPEED, MAX_SPEED));
		linearSpeedSlider.setEnabled(true);
		linearSpeedSlider.addChangeListener(e -> notifyChanged());
		linearSpeedSlider.setModel(new SpinnerNumberModel(MouseSettings3D.getLinearSpeed(), 0.001, 40.0, 1.0));
		panel.add(linearSpeedSlider, STRINGS[45]);
		controls.put(SettingKey2.LINEAR_SPEED_3D, linearSpeedSlider);

		JSpinner heightSpinner = new JSpinner();
		heightSpinner.setModel(new SpinnerNumberModel(MouseSettings3D.getHeight(), 0.1, 10.0, 0.2));
		panel.add(new JLabel(Messages.get(STRINGS[48])), STRINGS[7]);
		panel.add(heightSpinner, STRINGS[56]);
		heightSpinner.setToolTipText(Messages.get(STRINGS[10]));
		heightSpinner.addChangeListener(e -> notifyChanged());
		controls.put(SettingKey2.HEIGHT_HUMAN_METERS, heightSpinner);

		bindings.add(new SettingBinding(() -> {
			int speed = MouseSettings3D.getRotationSpeed();
			rotationSpeedSlider.setValue(Math.abs(speed));
			rotationInvertedCheckBox.setSelected(speed>0);

			zoomSpeedSlider.setValue(Math.abs(MouseSettings3D.getZoomSpeed()));
			zoomInvertCheckBox.setSelected(MouseSettings3D.isZoomInverted());
		}, () -> {
			int speed = (Integer) rotationSpeedSlider.getValue();
			if(rotationInvertedCheckBox.isSelected()) {
				MouseSettings3D.setRotationSpeed(speed);
			} else {
				MouseSettings3D.setRotationSpeed(-speed);
			}

			int zoomSpeed = (Integer)zoomSpeedSlider.getValue();
			MouseSettings3D.setZoomSpeed(zoomSpeed);
			getSettings().setZoomSpeed3D(zoomSpeed);

			MouseSettings3D.setZoomInverted(zoomInvertCheckBox.isSelected());
			getSettings().setZoomInverted3D(zoomInvertCheckBox.isSelected());
			MouseSettings3D.setLinearSpeed((Double) linearSpeedSlider.getValue());
			MouseSettings3D.setHeight((float) (double) (Double) heightSpinner.getValue());
		}));

		return panel;
	}
}
