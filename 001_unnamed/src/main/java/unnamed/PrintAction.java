package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/**
 * Prints the main window's planning view (scaled to the page) after the print dialog; without a view
 * (or for another window, the calendar window), the window itself.
 */
class PrintAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final java.awt.Window owner;
    private final java.awt.Window window;

    PrintAction(java.awt.Window owner, String name, java.awt.Window window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    /** The calendar window's (MainWindow5): the window prints itself. */
    PrintAction(java.awt.Window owner, String name) {
        this(owner, name, owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only a MainWindow2 with a content view prints that view; any other window, or one
        // without a view, prints itself.
        Component target = window instanceof MainWindow2 main && main.getContentView() != null ? main.getContentView() : window;
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new ComponentPage(target));
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                Log.log.error(Log.stackTrace(ex));
            }
        }
    }

    /** One page: the component scaled into the page's printable area. */
    static final class ComponentPage implements Printable {
        private final Component component;

        ComponentPage(Component component) {
            this.component = component;
        }

        @Override
        public int print(Graphics graphics, PageFormat format, int page) {
            // Everything fits on one page, so any later page ends the job; a zero width or height
            // would make the scale infinite, so nothing prints.
            if (page > 0 || component.getWidth() == 0 || component.getHeight() == 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            // Drawing starts at the printable area's corner, not the paper's, so the margins stay
            // blank.
            g.translate(format.getImageableX(), format.getImageableY());
            // The smaller ratio keeps the aspect and fits both sides: a 1000 x 500 component on a
            // 500 x 500 area is scaled by 0.5.
            double scale = Math.min(format.getImageableWidth() / component.getWidth(),
                    format.getImageableHeight() / component.getHeight());
            g.scale(scale, scale);
            component.printAll(g);
            return PAGE_EXISTS;
        }
    }
}
