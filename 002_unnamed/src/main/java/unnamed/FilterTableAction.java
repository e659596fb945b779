/*
 * Swing action that narrows a SwingX table to rows matching the trimmed text of a field, read as a
 * regular expression, or clears the filter when the field is blank.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

class FilterTableAction extends AbstractAction {
    final Flags owner;
    private static final long serialVersionUID = 1L;
    private final JTextField filterField;
    private final JXTable table;

    FilterTableAction(final Flags mappingFlagsPanel, final String text, final JTextField filterField, final JXTable table) {
        super(text);
        this.owner = mappingFlagsPanel;
        this.filterField = filterField;
        this.table = table;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        final int flag = Flags.get();
        final String search = this.filterField.getText().trim();
        if (search.length() > 0) {
            // Match flags 0 and an empty column index array make every column count; the text is a
            // regex, so "a.c" also matches "abc".
            this.table.setRowFilter(RowFilters.regexFilter(0, search, new int[0]));
            if (flag == 0) {
                return;
            }
        }
        this.table.setRowFilter(null);
    }
}
