/*
 * Formats a cell value. A Date keeps its stamp-formatted text and toString() tooltip only when
 * CollectionUtil.getSettings() returns null; otherwise, and for any other value, the fallback text
 * is shown with the value's string form as tooltip.
 */
package unnamed;

import annotations.Nullable;

import java.util.Date;
import java.util.Objects;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {

    @Override
    public void setValue(@Nullable final Object value) {
        Settings5[] settings = CollectionUtil.getSettings();
        String fallbackText2 = fallbackText;
        // The body returns on its first pass, so the loop runs once.
        do {
            if (value instanceof Date date) {
                setText(DateUtils.createStampFormat().format(date));
                setToolTipText(date.toString());
                if (settings == null) {
                    return;
                }
            }
            setText(fallbackText2);
            // Objects.toString turns a null value into "null".
            setToolTipText(Objects.toString(value));
            return;
        } while (true);
    }
    
    private final static String fallbackText = "";

}
