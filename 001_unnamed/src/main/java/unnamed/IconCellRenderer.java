/*
 * Renders a cell as an icon looked up in a property map by the value's string form, and falls back
 * to the default text rendering when the value is null or the lookup throws. Exceptions are logged
 * through Log.log and not rethrown, so a bad entry shows as text without stopping table painting.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.Logger;

public class IconCellRenderer extends DefaultTableCellRenderer {

    private PropertyMap properties = null;

    public IconCellRenderer(final PropertyMap properties) {
        super();
        this.properties = properties;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        try {
            String k = null;
            if (value != null) {
                k = value.toString();
            }
            if (k != null) {
                // This empty icon is replaced by the map lookup below; a new label is built per
                // call, unlike the shared renderer returned on the fallback path.
                ImageIcon icon = new ImageIcon();
                JLabel label = new JLabel(icon);
                label.setOpaque(true);

                // With a null background the opaque label takes its parent's background while not
                // selected.
                label.setBackground(null);
                
                // A missing key gives a null icon and an empty label; a value that is not an
                // ImageIcon throws ClassCastException and takes the fallback path.
                icon = (ImageIcon) properties.get(k);
                
                label.setIcon(icon);
                
                if (isSelected) {
                    label.setBackground(table.getSelectionBackground());
                }

                return label;
            }
        } catch (Exception e) {
            Logger l = Log.log;
            String k = e.toString();
            String k2 = errorPrefix;
            l.error(k2 + k);
        }
        // Reached for a null value or after an exception; the renderer sets itself up as a plain
        // text label.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return this;
    }
    
    private final static String errorPrefix = "";
    
}
