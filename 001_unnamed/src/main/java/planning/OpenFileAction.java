package planning;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import unnamed.BinaryReader;
import unnamed.Controller;
import unnamed.Interpolator;
import unnamed.LayoutNode;
import unnamed.Log;
import unnamed.MainWindow2;
import unnamed.PathFileChooser;

/**
 * Opens a plan file in the main window (MainWindow2): its projects and tasks replace the ones shown.
 * The twin of the 002 window's OpenFileAction (MainWindow5), which takes that window; hence its own
 * package (one class name, two owners). The window's import action (ImportFileAction) extends it.
 */
public class OpenFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The owner's controller gets the plan and the owner is shown; the parent only places the file
     * dialog.
     */
    protected final MainWindow2 owner;
    protected final MainWindow2 parent;

    public OpenFileAction(MainWindow2 owner, String name, MainWindow2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PathFileChooser chooser = planChooser();
        // Cancelling or closing the dialog leaves the plan as it was.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        Controller controller = owner.getController();
        // null tasks: the file's plan replaces the one shown instead of joining it.
        load(controller, file, null);
        // Laid out after loading, so the rows take the tasks just read.
        layOut(controller);
        owner.setVisible(true);
    }

    /** @return a chooser of plan files (the window's document filter only) */
    protected PathFileChooser planChooser() {
        PathFileChooser chooser = new PathFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Without the all-files filter only plan documents can be picked.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainWindow2.documentFilter);
        chooser.setFileFilter(MainWindow2.documentFilter);
        return chooser;
    }

    /** Reads a plan file: its tasks join the given ones, or replace the ones shown when null. */
    protected void load(Controller controller, File file, TreeMap<String, LayoutNode> tasks) {
        try (FileInputStream in = new FileInputStream(file)) {
            controller.load(new BinaryReader(in), tasks, true);
        } catch (Exception ex) {
            Log.log.error(Log.stackTrace(ex));
        }
    }

    /** Lays the plan out again and repaints the planning view. */
    protected void layOut(Controller controller) {
        controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset,
                Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
        Interpolator view = owner.getContentView();
        // The view may not exist yet; then the layout is applied without a repaint.
        if (view != null) {
            view.repaint(); // takes the plan's height as it paints
        }
    }
}
