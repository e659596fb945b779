package unnamed;

import javax.swing.table.DefaultTableModel;

/** The key-frame table of a camera path or an edit dialog: rows of values under the given headers. */
public class KeyframeTableModel extends DefaultTableModel {
	/**
	 * The owner is not kept; only the data and headers reach the model.
	 */
	public KeyframeTableModel(Object owner, Object[][] data, String[] headers) {
		super(data, headers);
	}
}
