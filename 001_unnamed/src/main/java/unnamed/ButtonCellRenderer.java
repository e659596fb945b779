/*
 * Renders a table cell as a button when the panel's buttons collection has one for the column, and
 * as the default text label otherwise. The lookup uses only the column index, so every row in a
 * column shows the same button object.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ButtonCellRenderer extends DefaultTableCellRenderer {

    final DataTablePanel buttons;

    public ButtonCellRenderer(final DataTablePanel buttons) {
        super();
        this.buttons = buttons;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        Component l = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (buttons.buttons == null) {
            return l;
        }
        // The entry is cast to JButton, so the collection must hold only buttons (or null) for
        // these column indexes.
        final JButton b = (JButton) buttons.buttons.get(column);
        if (b == null) {
            return l;
        }
        // The BorderLayout panel stretches the button to fill the cell; a new panel is built on
        // every call.
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(Color.BLUE);
        p.add(b);

        return p;
    }
    
}
