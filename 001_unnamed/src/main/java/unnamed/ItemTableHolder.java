/*
 * Holds a JTable together with its ItemTableModel, which is built with a back reference to this
 * holder, and puts custom renderers on the file-type and status columns. Every other method
 * delegates to that model to clear, remove, refresh, search and count rows.
 */
package unnamed;

import java.util.List;

import scan.ItemTableModel;

import javax.swing.JTable;

public class ItemTableHolder {
    /**
     * Cached once, because values() returns a new array on each call.
     */
    public static final ResultColumn[] columns = ResultColumn.values();

    private JTable table;
    public JTable getTable() {
        return this.table;
    }
    public void setTable(JTable table) {
        this.table = table;
    }
    private ItemTableModel model;
    public ItemTableModel getModel2() {
        return this.model;
    }
    public void setModel(ItemTableModel model) {
        this.model = model;
    }


    public ItemTableHolder() {
        setTable(new JTable(new ItemTableModel(this)));
        // Reads the model back from the table, so the model field and the table share the same
        // instance.
        setModel((ItemTableModel) getTable().getModel());

        getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setCellRenderer(new FileTypeRenderer(this));
        final StatusRenderer statusRenderer = new StatusRenderer(this);
        getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setCellRenderer(statusRenderer);
    }

    /**
     * Setting the preferred, minimum and maximum widths to 0 keeps the column in the column model
     * while leaving it no width; the index counts columns in the column model.
     */
    public void hideColumn(int columnIndex) {
        getTable().getColumnModel().getColumn(columnIndex).setPreferredWidth(0);
        getTable().getColumnModel().getColumn(columnIndex).setMinWidth(0);
        getTable().getColumnModel().getColumn(columnIndex).setMaxWidth(0);
    }



    public void reload() {
        getModel2().clear();
    }

    public void updateRows(int start, int end) {
        getModel2().fireTableRowsUpdated(start, end);
    }

    public void removeRow(int index) {
        getModel2().remove(index);
    }

    public void refreshRow(ScanResult row) {
        // Stores the row's current position in the model back into the row.
        row.setIndex(((ItemTableModel) getTable().getModel()).indexOf(row));
    }

    /**
     * Compares each cell's toString with needle, ignoring case, and skips the excluded row by
     * identity; it returns the first match or -1.
     */
    public int indexOfValue(String needle, int column, ScanResult excluded) {
        int foundRow = -1;
        for (int i = 0; i < getModel2().getRowCount(); i++) {
            if (excluded == null || excluded != getModel2().rowAt(i)) {
                if (getModel2().getValueAt(i, column).toString().equalsIgnoreCase(needle)) {
                    foundRow = i;
                    break;
                }
            }
        }

        return foundRow;
    }

    public ScanResult findRow(String needle, int column, ScanResult excluded) {
        for (int i = 0; i < getModel2().getRowCount(); i++) {
            if (excluded == null || excluded != getModel2().rowAt(i)) {
                if (getModel2().getValueAt(i, column).toString().equalsIgnoreCase(needle)) {
                    return getModel2().rowAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an index at or past the row count.
     */
    public ScanResult getRow(int row) {
        if (row < getRowCount2()) {
            return getModel2().rowAt(row);
        }
        return null;
    }

    public int getRowCount2() {
        return getModel2().getRowCount();
    }

    public void removeAllRows() {
        // Walks from the last row down, so each removal leaves the indices still to be visited
        // unchanged.
        for (int i = getModel2().getRowCount() - 1; i >= 0; i--) {
            getModel2().remove(i);
        }
    }


    public int countMatching(List<FeatureType> types) {
        // With no model there are no rows, so the count is 0.
        if (getModel2() == null) return 0;
        return (int) getModel2().getRows().stream()
                .filter(row -> types.contains(row.getType())).count();
    }
}
