/*
 * Renders a Job row's cell as that job's progress bar when the column appears in the owner's
 * renderedColumns, and as a text label otherwise. The bar is taken from owner.rowPanels under the
 * job key joined with the column index, so that map needs a ProgressPanel for each job and
 * rendered column. Progress of 100 or more shows text, and exceptions are logged at debug level
 * before falling back to text.
 */
package unnamed;

import task.Job;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TaskCellRenderer extends DefaultTableCellRenderer {

    final DataTablePanel owner;

    private static final String zeroProgressText = "";
    
    public TaskCellRenderer(final DataTablePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // m is only tested for null: it decides whether the loop starts with a hasNext() check and
        // whether zero progress shows text.
        String m = Job.invalidLabel();
        String m2 = "";
        try {
            // Column 0 of the model must hold the Job; other rows render as plain text with m2
            // empty.
            if (table.getModel().getValueAt(row, 0) instanceof Job job) {
                Iterator iterator = owner.renderedColumns.iterator();
                // when set, hasNext() is checked before taking the next column
                boolean checkNext = m != null;
                // checkNext alternates a hasNext() step with a next() step, scanning rendered
                // columns until one equals this column.
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        checkNext = false;
                    } else {
                        Integer i = (Integer) iterator.next();
                        if (i.intValue() == column) {
                            // Example: job key "A" and column 3 give the map key "A3".
                            String k = job.getKey() + "" + i;
                            ProgressPanel p = (ProgressPanel) owner.rowPanels.get(k);
                            int pr = job.getProgress();
                            // Zero progress sets the zero-progress text and, when m is non-null,
                            // resumes the scan, so the text is shown unless a later entry equals
                            // this column again.
                            if (pr == 0) {
                                m2 = zeroProgressText;
                                if (m != null) {
                                    checkNext = true;
                                    continue;
                                }
                            }
                            // Progress of 100 or more also resumes the scan and ends in the text
                            // path with m2 as set so far.
                            if (pr >= 100) {
                                checkNext = true;
                                continue;
                            }
                            // The bar comes from the panel stored for this job and column, so its
                            // value is set there rather than on one bar shared by every cell.
                            p.getProgressBar().setValue(pr);
                            return p.getProgressBar();
                        }
                        checkNext = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.log.debug(Log.formatException(e));
        }
        // Text path: m2 is either empty or the zero-progress text.
        super.getTableCellRendererComponent(table, m2, isSelected, hasFocus, row, column);
        return this;
    }
    
}
