package unnamed;

import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/** Draws the entry table's state cell: the state of the record's local copy in words ("up to date"). */
public class StateCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		// UP_TO_DATE shows as "up to date"; the root locale keeps lowercasing independent of the
		// system locale.
		setText(value instanceof EntryState state ? state.name().toLowerCase(Locale.ROOT).replace('_', ' ') : "");
	}
}
