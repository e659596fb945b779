package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Imports plan files into the main window's plan: the projects and tasks of each file chosen join
 * the ones shown (a file opened instead replaces them).
 */
class ImportFileAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 window;

    ImportFileAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PathFileChooser chooser = new PathFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow2.documentFilter);
        chooser.setFileFilter(MainWindow2.documentFilter);
        if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Controller controller = owner.getController();
        for (File file : chooser.getSelectedFiles()) {
            try (FileInputStream in = new FileInputStream(file)) {
                controller.load(new BinaryReader(in), controller.getTasks(), true);
            } catch (Exception ex) {
                Log.log.error(Log.stackTrace(ex));
            }
        }
        controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset,
                Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
        Interpolator view = owner.getContentView();
        if (view != null) {
            view.repaint(); // takes the plan's height as it paints
        }
        owner.repaint();
    }
}
