package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import planning.OpenFileAction;

/**
 * Imports plan files into the main window's plan: the projects and tasks of each file chosen join
 * the ones shown (a file opened instead replaces them).
 */
class ImportFileAction extends OpenFileAction {

    private static final long serialVersionUID = 1L;

    ImportFileAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PathFileChooser chooser = planChooser();
        chooser.setMultiSelectionEnabled(true);
        // A cancelled dialog leaves the plan unchanged.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Controller controller = owner.getController();
        // Each file is loaded against the controller's current tasks, so it joins what is shown.
        // Layout and repaint follow once, after the last file.
        for (File file : chooser.getSelectedFiles()) {
            load(controller, file, controller.getTasks());
        }
        layOut(controller);
        owner.repaint();
    }
}
