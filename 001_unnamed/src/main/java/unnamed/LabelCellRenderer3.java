/*
 * Renders cells with the default text label; given a non-null property map it also reads the row's
 * column-0 value to test for a Job, but applies nothing, so the output always matches the default
 * renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class LabelCellRenderer3 extends DefaultTableCellRenderer {

    private PropertyMap source = null;
    
    public LabelCellRenderer3(final PropertyMap source) {
        this.source = source;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast holds because DefaultTableCellRenderer extends JLabel and returns itself.
        JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (source == null) {
            return l;
        }
        // no per-job styling is applied
        if (table.getModel().getValueAt(row, 0) instanceof Job job) {
            
        }
        return l;
    }
    
}
