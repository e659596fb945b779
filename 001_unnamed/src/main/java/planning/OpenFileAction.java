package planning;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import unnamed.BinaryReader;
import unnamed.Controller;
import unnamed.Interpolator;
import unnamed.Log;
import unnamed.MainWindow2;
import unnamed.PathFileChooser;

/**
 * Opens a plan file in the main window (MainWindow2): its projects and tasks replace the ones shown.
 * The twin of the 002 window's OpenFileAction (MainWindow5), which takes that window; hence its own
 * package (one class name, two owners).
 */
public class OpenFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    public OpenFileAction(MainWindow2 owner, String name, MainWindow2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PathFileChooser chooser = new PathFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainWindow2.documentFilter);
        chooser.setFileFilter(MainWindow2.documentFilter);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        Controller controller = owner.getController();
        try (FileInputStream in = new FileInputStream(file)) {
            controller.load(new BinaryReader(in), null, true);
        } catch (Exception ex) {
            Log.log.error(Log.stackTrace(ex));
        }
        controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset,
                Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
        Interpolator view = owner.getContentView();
        if (view != null) {
            view.repaint(); // takes the plan's height as it paints
        }
        owner.setVisible(true);
    }
}
