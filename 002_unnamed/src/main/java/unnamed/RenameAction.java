package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The calendar window's rename button: a file of the active session's storage folder is picked, it
 * takes the new name the user gives, and the session is read again from that folder (as the reload
 * button does, {@link MainWindow5#loadFile}).
 */
class RenameAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow5 owner;
    private final MainWindow5 window;

    RenameAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CameraSolver solver = ActiveSession.getSolver();
        if (solver == null || solver.getFilePath() == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser(new File(solver.getFilePath()));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        String name = JOptionPane.showInputDialog(window, file.getName(), file.getName());
        if (rename(file, name) == null) {
            return;
        }
        owner.loadFile(solver);
        window.repaint();
    }

    /** Gives the file the new name in its folder; the renamed file, or null when the name is empty, taken or refused. */
    static File rename(File file, String name) {
        if (name == null || name.isBlank() || name.equals(file.getName())) {
            return null;
        }
        File target = new File(file.getParentFile(), name.trim());
        if (target.exists() || !file.renameTo(target)) {
            return null;
        }
        return target;
    }
}
