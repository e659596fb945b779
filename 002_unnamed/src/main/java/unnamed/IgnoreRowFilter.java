package unnamed;

import javax.swing.RowFilter;

/** The entry table's filter that leaves out the records whose files the user chose to ignore. */
public class IgnoreRowFilter extends RowFilter<EntryTableModel, Object> {
	private final EntryTable table;

	public IgnoreRowFilter(EntryTable table) {
		this.table = table;
	}

	@Override
	public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
		// The identifier is the model row index; ignored entries are hidden from the view, not
		// removed from the model.
		return !table.getEntry(((Integer) entry.getIdentifier()).intValue()).isIgnored();
	}
}
