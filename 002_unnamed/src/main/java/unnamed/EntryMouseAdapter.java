package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The entry table's mouse: the popup trigger picks the row under the mouse and offers what the user can ask
 * for its record (subscribe, update, ignore), each entry enabled where the table can apply it.
 */
public class EntryMouseAdapter extends MouseAdapter {
	private final EntryTable entryTable;

	public EntryMouseAdapter(EntryTable entryTable) {
		this.entryTable = entryTable;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Some platforms fire the popup trigger on press and others on release, so both are
		// checked.
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int viewRow = entryTable.table.rowAtPoint(e.getPoint());
		// A click below the last row picks no row and shows no menu.
		if (viewRow < 0) {
			return;
		}
		// The row under the mouse is selected first, so the row the menu acts on is the one shown
		// selected.
		entryTable.table.setRowSelectionInterval(viewRow, viewRow);
		// Sorting or filtering can make view and model rows differ, so the row is converted before
		// the record is looked up.
		DocumentRecord record = entryTable.getEntry(entryTable.table.convertRowIndexToModel(viewRow));
		JPopupMenu menu = new JPopupMenu();
		for (UserAction action : UserAction.values()) {
			JMenuItem item = new JMenuItem(action.name());
			// Every action is listed; those the table cannot apply to this record are disabled
			// rather than left out.
			item.setEnabled(EntryTable.canApply(record, action));
			item.addActionListener(event -> {
				// The record and action are the ones captured when the menu opened. The table is
				// cleared after each action.
				entryTable.applyAction(record, action);
				entryTable.clearTable();
			});
			menu.add(item);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
