/*
 * Renders a tree-table cell as the progress bar of the Job attached to the row's node, or as empty
 * text. Rows are matched by index to direct children of the tree root. Zero progress, a missing
 * wrapper or job, or a job without a progress panel all give the text label.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import task.Job;
import treetable.Flags;

public class TreeProgressRenderer extends DefaultTableCellRenderer {

    private Flags flags = null;

    public TreeProgressRenderer(final Flags source) {
        super();
        this.flags = source;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // This lookup sits outside the try, so an exception here is not caught and reaches the
        // caller.
        Mesh node = (Mesh)flags.getTree().getRoot().getChildAt(row);
        String m = "";
        render: {
            try {
                NodeWrapper wrapper = node.getWrapper();
                Job job = null;
                if (wrapper != null) {
                    job = wrapper.getJob();
                }
                // With no wrapper or no job, pr stays 0 and the text path is taken.
                int pr = 0;
                if (job != null) {
                    pr = job.getProgress();
                }
                if (pr == 0) {
                    break render;
                }
                // Values over 100 are capped: 130 shows a full bar at 100.
                if (pr > 100) {
                    pr = 100;
                }
                // job is non-null here, since a null job leaves pr at 0 and exits above.
                ProgressPanel p = job.getProgressPanel();
                if (p != null) {
                    p.getProgressBar().setValue(pr);
                    return p.getProgressBar();
                }
            } catch (Exception e) {
                // Errors are logged, and the cell falls back to empty text.
                Log.log.error(e);
            }
        }
        super.getTableCellRendererComponent(table, m, isSelected, hasFocus, row, column);
        return this;
    }
    
}
