package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The calendar window's rename button: a file of the active session's storage folder is picked, it
 * takes the new name the user gives, and the session is read again from that folder (as the reload
 * button does, {@link MainWindow5#loadFile}).
 */
class RenameAction extends SessionAction {

    private static final long serialVersionUID = 1L;

    RenameAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File folder = getSessionFolder();
        if (folder == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // A cancelled or closed chooser renames nothing.
        if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The current name is both prompt and preset; cancelling gives null, which rename refuses.
        String name = JOptionPane.showInputDialog(window, file.getName(), file.getName());
        // A refused rename leaves the session as it was, without reading it again.
        if (rename(file, name) == null) {
            return;
        }
        owner.loadFile(ActiveSession.getSolver());
        window.repaint();
    }

    /** Gives the file the new name in its folder; the renamed file, or null when the name is empty, taken or refused. */
    static File rename(File file, String name) {
        // Blank or unchanged names are refused before the disk is touched.
        if (name == null || name.isBlank() || name.equals(file.getName())) {
            return null;
        }
        // Surrounding spaces are trimmed here; the check above compares the untrimmed name.
        File target = new File(file.getParentFile(), name.trim());
        // An existing target is never overwritten, and renameTo returns false when the platform
        // refuses.
        if (target.exists() || !file.renameTo(target)) {
            return null;
        }
        return target;
    }
}
