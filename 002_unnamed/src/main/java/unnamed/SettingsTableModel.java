package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The model of a table editor's table: rows of number, name and value; only the value can be edited,
 * and only while the editor is enabled.
 */
@SuppressWarnings("serial")
public class SettingsTableModel extends DefaultTableModel {
	private final ValueEditor<?> editor;

	public SettingsTableModel(ValueEditor<?> editor, Object[][] rows, String[] headers) {
		super(rows, headers);
		this.editor = editor;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 2 is the value (0 is the number, 1 the name); any editor state but ENABLED makes
		// every cell read-only.
		return column == 2 && editor.getState() == ButtonState.ENABLED;
	}
}
