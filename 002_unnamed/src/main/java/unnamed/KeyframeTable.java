package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The camera path dialog's table of its key frames: one row picked at a time (a click acts on the row,
 * RecordTableMouseListener). (The twin of the sequence dialog's ItemTable.)
 */
@SuppressWarnings("serial")
class KeyframeTable extends JTable {

	final CameraPathDialog owner;

	KeyframeTable(final CameraPathDialog owner, TableModel model) {
		super(model);
		this.owner = owner;
		// At most one row is selected at a time.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
