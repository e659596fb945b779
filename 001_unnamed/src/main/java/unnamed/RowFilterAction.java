/*
 * Applies the trimmed filter text as a regex row filter on column 0 of the table, or removes the
 * filter.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

@SuppressWarnings("serial")
class RowFilterAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final Flags owner;
	private final JTextField			filterTextField;
	private final JXTable				table;

	RowFilterAction(final Flags owner, final String string, final JTextField filterTextField, final JXTable table)
	{
		super(string);
		this.owner = owner;

		this.filterTextField = filterTextField;
		this.table = table;
	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{
		final int mode = Flags.get();
		final String text = filterTextField.getText().trim();
		if (text.length() > 0)
		{
			table.setRowFilter(RowFilters.regexFilter(0, text));
			// A regex filter stays on only when the text is non-empty and Flags.get() returns 0.
			// For example, "ab" with mode 1 sets the filter and then clears it at once, and blank
			// text always clears it.
			if (mode == 0)
				return;
		}
		table.setRowFilter(null);
	}
}
