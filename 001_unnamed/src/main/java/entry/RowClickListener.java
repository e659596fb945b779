package entry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import unnamed.EntryFrame;

/**
 * The mouse listener of an entry window's event table (EntryFrame and the windows built on it), the
 * twin of the part-two RowClickListener: a left press is taken only once the entry windows are ready
 * (before, it is consumed); a right press selects the row under the pointer, as a left one does.
 */
public class RowClickListener extends MouseAdapter {

	final EntryFrame owner;

	public RowClickListener(EntryFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		boolean ready = EntryFrame.isReady();
		switch (event.getButton()) {
		case MouseEvent.BUTTON1:
			if (!ready) {
				// A consumed press tells later listeners that check isConsumed to leave it alone
				// until the windows are ready.
				event.consume();
			}
			break;
		case MouseEvent.BUTTON3:
			// Only a table source is handled; a press from anything else changes nothing.
			if (event.getSource() instanceof JTable table) {
				int row = table.rowAtPoint(event.getPoint());
				// rowAtPoint gives -1 outside any row, and selecting that would throw.
				if (row >= 0) {
					table.setRowSelectionInterval(row, row);
				}
			}
			break;
		default:
			break;
		}
	}
}
