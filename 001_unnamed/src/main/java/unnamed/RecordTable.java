package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of an editor window: key events go to the window's own key handling first, the
 * table gets those the window leaves.
 */
public class RecordTable extends JTable {
	private final KeyHandler owner;

	public RecordTable(KeyHandler owner, TableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// A null owner lets every key through to the table; keys the owner handles are consumed
		// and never reach the table's bindings.
		if (owner != null && owner.handleKey(e)) {
			e.consume();
			return;
		}
		super.processKeyEvent(e);
	}
}
