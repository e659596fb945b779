/*
 * Draws a numeric cell as a progress bar from 0 to 100, or as a text label outside that range.
 * Float values are scaled by 100 and Integer values are used as they are. A single JProgressBar is
 * reused for every cell, so each call overwrites its value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressCellRenderer extends DefaultTableCellRenderer {

    private final JProgressBar progressBar = new JProgressBar(0, 100);
    final Platform2 owner;

    public ProgressCellRenderer(final Platform2 owner) {
        super();
        this.owner = owner;
        setOpaque(false);
        // Style progressBar
        progressBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String a = Platform2.defaultText();
        String a2 = "";
        int value2 = 0;
        // Leaving the render block goes to the text path; leaving convert only skips the Integer
        // check once a Float has been read.
        render: {
            try {
                convert: {
                    if (value instanceof Float) {
                        // Example: 0.425f becomes Math.round(42.5f) = 43.
                        value2 = Math.round(((Float)value) * 100);
                        if (a != null) {
                            break convert;
                        }
                    }
                    if (value instanceof Integer) {
                        value2 = ((Integer)value);
                    }
                }
                // labels[1] is shown for values of 100 or more and labels[0] for negatives; when
                // defaultText() is null, a negative value goes on to the bar instead.
                a2 = labels[1]; 
                if (value2 < 0) {
                    a2 = labels[0]; 
                    if (a != null) {
                        break render;
                    }
                }
                if (value2 >= 100) {
                    break render;
                }
                // Example: 0.42f gives a bar at 42. Other value types leave value2 at 0 and show
                // an empty bar.
                progressBar.setValue(value2);
                return progressBar;
            } catch (Exception e) {
                Log.log.debug(Log.formatException(e));
            }
        }
        // The label text, not the original value, is what the default renderer displays.
        super.getTableCellRendererComponent(table, a2, isSelected, hasFocus, row, column);
        return this;
    }

    private final static String[] labels = {
        "", 
        ""
    };
    
}
