package unnamed;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * The presets of the mouse settings panel's combo box: choosing a preset puts its values into the
 * panel's controls.
 */
public class ModeComboModel extends DefaultComboBoxModel<MouseMode> {
	private static final long serialVersionUID = 1L;

	private final MouseSettingsPanel panel;

	public ModeComboModel(MouseSettingsPanel panel, MouseMode[] modes) {
		super(modes);
		this.panel = panel;
	}

	@Override
	public void setSelectedItem(Object item) {
		// The selection is stored first, then the preset's values go into the panel's controls.
		super.setSelectedItem(item);
		// Any other item, such as null when the selection is cleared, only changes the selection.
		if (item instanceof MouseMode mode) {
			for (Map.Entry<SettingKey2, String> value : mode.getValues().entrySet()) {
				panel.setControlValue(value.getKey(), value.getValue());
			}
		}
	}
}
